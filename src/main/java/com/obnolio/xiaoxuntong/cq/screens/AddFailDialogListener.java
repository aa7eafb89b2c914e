/*
 * Ends a failed add-to-group attempt: pressing the dialog button clears the manager's pending
 * listener, sets its mode back to 0 and refreshes the favorites screen so the sync strip and rows
 * are redrawn.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.DialogInterface;

import com.obnolio.xiaoxuntong.chat.message.FavoriteManager;

class AddFailDialogListener implements DialogInterface.OnClickListener
{
	final FavoriteGroupItemClickListener itemClickListener;

	AddFailDialogListener(FavoriteGroupItemClickListener itemClickListener)
	{
		this.itemClickListener = itemClickListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		FavoriteManager.getInstance().setListener(null);
		FavoriteManager.getInstance().setType((byte) 0);
		itemClickListener.screen.refresh(false);
	}
}
