/*
 * Sends the top bar's back button to the engine's goBack, leaving the app list screen.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class AppListBackListener implements View.OnClickListener {
	final AppListScreen screen;

	AppListBackListener(AppListScreen applistscreen) {
		screen = applistscreen;
	}

	@Override
	public void onClick(View v) {
		screen.engine.goBack();
	}
}
