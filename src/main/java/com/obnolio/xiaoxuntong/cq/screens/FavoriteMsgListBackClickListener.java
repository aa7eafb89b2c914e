/*
 * Back-button handler for the favorite list screen, switching to state 59 like the screen's
 * onBack.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class FavoriteMsgListBackClickListener implements View.OnClickListener{

	final FavoriteMsgListScreen owner;
	FavoriteMsgListBackClickListener(FavoriteMsgListScreen sc){
		owner = sc;
	}
	
	public void onClick(View v) {
		owner.engine.switchState(59);
	}

}
