/*
 * Edit-button handler on the favorite list screen, switching the engine to state 61.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class ManageClickListener implements View.OnClickListener{

	final FavoriteMsgListScreen owner;
	ManageClickListener(FavoriteMsgListScreen sc){
		owner = sc;
	}
	
	public void onClick(View v) {
		owner.engine.switchState(61);
	}

}
