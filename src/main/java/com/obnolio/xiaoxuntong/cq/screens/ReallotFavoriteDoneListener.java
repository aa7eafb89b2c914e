/*
 * Button handler for the success dialog after a reallocation: it drops the pending message vector,
 * sets type 0 so the prompt stops matching, moves to state 60 and dismisses the dialog.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.DialogInterface;

import java.util.Vector;

class ReallotFavoriteDoneListener implements DialogInterface.OnClickListener{ 

	final AddFavoriteConfirmListener owner;
	ReallotFavoriteDoneListener(AddFavoriteConfirmListener sc){
		owner=sc;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		owner.owner.messageManager.setMessages((Vector) null);
		owner.owner.messageManager.setType((byte) 0);
		owner.owner.engine.switchState(60);
		dialog.dismiss();
	}

}
