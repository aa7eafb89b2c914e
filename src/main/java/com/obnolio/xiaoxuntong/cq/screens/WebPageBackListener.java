/*
 * Pops the web page screen off the engine when the top bar back button is clicked.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class WebPageBackListener implements View.OnClickListener {
	final WebPageScreen screen;

	WebPageBackListener(WebPageScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		screen.engine.popScreen();
	}
}
