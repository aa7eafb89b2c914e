package com.obnolio.xiaoxuntong.cq.screens;

import android.content.DialogInterface;

class DeleteFavoriteConfirmListener implements DialogInterface.OnClickListener{

	final DeleteFavoriteClickListener owner;
	DeleteFavoriteConfirmListener(DeleteFavoriteClickListener clickListener){
		owner = clickListener;
	}
	
	/**
	 * Confirmed deletion of the selected messages from the current favorite.
	 */
	public void onClick(DialogInterface dialog, int which) {
		owner.screen.deleteFavoriteMessages(owner.screen.mFavoMgr.getCurrentFavorite(),owner.screen.selFavoriteMsg);
		owner.screen.refresh(false);
		// Cleared only after the delete, which still reads this vector.
		owner.screen.selFavoriteMsg.removeAllElements();
		// An emptied favorite leaves this screen instead of showing an empty list.
		if (owner.screen.mFavoMgr.getCurrentFavorite().getItemCount() <= 0) {
			owner.screen.engine.showScreen(60);
		}
	}
}
