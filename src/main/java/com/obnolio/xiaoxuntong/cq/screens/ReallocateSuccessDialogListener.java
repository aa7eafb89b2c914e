/*
 * Closes the move-success dialog by dropping the pending messages, setting the manager mode back
 * to 0 and opening state 60, the same exit the back button takes in mode 2.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.DialogInterface;

class ReallocateSuccessDialogListener implements DialogInterface.OnClickListener
{
	final FavoriteGroupItemClickListener itemClickListener;

	ReallocateSuccessDialogListener(FavoriteGroupItemClickListener itemClickListener)
	{
		this.itemClickListener = itemClickListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		itemClickListener.screen.messageManager.setMessages(null);
		itemClickListener.screen.messageManager.setType((byte) 0);
		itemClickListener.screen.engine.switchState(60);
		dialog.dismiss();
	}
}
