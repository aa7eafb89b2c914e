/*
 * Ends a successful add-to-group attempt: pressing the dialog button clears the manager's pending
 * listener, sets its mode back to 0 and refreshes the favorites screen so the updated counts are
 * drawn.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.DialogInterface;

import com.obnolio.xiaoxuntong.chat.message.FavoriteManager;

class AddSuccessDialogListener implements DialogInterface.OnClickListener
{
	final FavoriteGroupItemClickListener itemClickListener;

	AddSuccessDialogListener(FavoriteGroupItemClickListener itemClickListener)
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
