/*
 * Click listener that closes the parent privacy screen by calling its engine's popScreen.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class ParentPrivacyBackListener implements View.OnClickListener {

	final ParentPrivacyScreen screen;
	
	ParentPrivacyBackListener(ParentPrivacyScreen screen) {
		this.screen = screen;
	}
	
	@Override
	public void onClick(View view) {
			screen.engine.popScreen();
	}

}
