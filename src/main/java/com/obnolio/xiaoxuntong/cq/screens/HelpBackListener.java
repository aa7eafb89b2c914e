/*
 * Handles the help screen's back button by asking the screen's engine to go back.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class HelpBackListener implements View.OnClickListener {

	final HelpWebScreen screen;
	
	HelpBackListener(HelpWebScreen screen) {
		this.screen = screen;
	}
	
	@Override
	public void onClick(View view) {
		screen.engine.goBack();
	}
	
}
