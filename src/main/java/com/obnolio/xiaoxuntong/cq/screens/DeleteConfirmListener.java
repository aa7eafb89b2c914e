/*
 * Confirm action of the delete dialog. It reaches the screen through its owning
 * DeleteClickListener and deletes the manager's current message from the current favorite.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.DialogInterface;

class DeleteConfirmListener implements android.content.DialogInterface.OnClickListener {
	final DeleteClickListener owner;

	DeleteConfirmListener(DeleteClickListener owner){
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.screen.deleteFavoriteMessage( 
				owner.screen.messageManager.getCurrentFavorite(), 
				owner.screen.messageManager.getCurrentMessage());	
	  }	
}
