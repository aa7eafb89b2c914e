/*
 * Handles the edit screen's top-bar back button by switching the shared engine to state 60.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class FavoriteBackListener implements View.OnClickListener{
	FavoriteBackListener(FavoriteEditScreen screen) {
		this.screen=screen;
		
	}
	final FavoriteEditScreen screen;

	@Override
	public void onClick(View view) {
		screen.engine.switchState(60);
	}
}
