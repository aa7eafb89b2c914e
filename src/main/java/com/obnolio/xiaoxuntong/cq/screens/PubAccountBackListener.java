/*
 * Click handler for the public-account screen's top-bar left button that asks the screen's engine
 * to go back.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class PubAccountBackListener implements View.OnClickListener {
	final PubAccountListScreen screen;

	PubAccountBackListener(PubAccountListScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		screen.engine.goBack();
	}
}
