/*
 * Back-button handler that sends the owning add-favorite screen's engine to state 59.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class AddFavoriteBackClickListener implements View.OnClickListener{

	final AddFavoriteScreen owner;
	AddFavoriteBackClickListener(AddFavoriteScreen sc){
		owner = sc;
	}
	
	public void onClick(View v) {
		owner.engine.switchState(59);
	}

}
