/*
 * Negative-button handler of the add prompt: it switches back to state 59 and leaves the manager's
 * type and pending messages as they are.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.DialogInterface;

class ReallotCancelListener implements DialogInterface.OnClickListener{

	final FavoriteMsgListScreen owner;
	ReallotCancelListener(FavoriteMsgListScreen sc){
		owner = sc;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		owner.engine.switchState(59);
	}

}
