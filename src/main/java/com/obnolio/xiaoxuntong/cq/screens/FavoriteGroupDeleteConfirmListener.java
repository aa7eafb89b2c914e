/*
 * Handles the positive button of the delete dialog by deleting the group that
 * onContextItemSelected stored as current, not a group taken from the dialog itself.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.DialogInterface;

class FavoriteGroupDeleteConfirmListener implements DialogInterface.OnClickListener
{
	final FavoriteFragment screen;

	FavoriteGroupDeleteConfirmListener(FavoriteFragment screen)
	{
		this.screen = screen;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		screen.deleteFavorite(screen.messageManager.getCurrentFavorite());
	}
}
