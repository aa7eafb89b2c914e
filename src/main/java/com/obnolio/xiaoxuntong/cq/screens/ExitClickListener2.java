package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class ExitClickListener2 implements View.OnClickListener {
	final FavoriteDetailScreen screen;

	ExitClickListener2(FavoriteDetailScreen screen){
		this.screen = screen;
	}
	
	@Override
	public void onClick(View arg0) {
		// Set after the preview closes, so back now goes through engine.goBack() instead of
		// changeScreen(60).
		screen.engine.goBack();
	}
}
