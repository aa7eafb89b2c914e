package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class BackClickListener3 implements View.OnClickListener{

	final FavoriteMsgListScreen owner;
	BackClickListener3(FavoriteMsgListScreen sc){
		owner = sc;
	}
	
	/**
	 * The top-bar back button and onBack lead to the same screen.
	 */
	public void onClick(View v) {
		owner.engine.switchState(59);
	}

}
