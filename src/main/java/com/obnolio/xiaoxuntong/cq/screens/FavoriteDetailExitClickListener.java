package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class FavoriteDetailExitClickListener implements View.OnClickListener {
	final FavoriteDetailScreen screen;

	FavoriteDetailExitClickListener(FavoriteDetailScreen screen){
		this.screen = screen;
	}
	
	@Override
	public void onClick(View arg0) {
		// Set after the preview closes, so back now goes through engine.goBack() instead of
		// changeScreen(60).
		screen.engine.goBack();
	}
}
