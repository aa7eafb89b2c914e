package com.obnolio.xiaoxuntong.cq.screens;

import android.content.DialogInterface;

/**
 * Positive button of the delete dialog; it deletes the group made current when the context menu
 * item was chosen.
 */
class DeleteConfirmListener2 implements DialogInterface.OnClickListener
{
	final FavoriteFragment screen;

	DeleteConfirmListener2(FavoriteFragment screen)
	{
		this.screen = screen;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		screen.deleteFavorite(screen.messageManager.getCurrentFavorite());
	}
}
