/*
 * Click listener that calls ChangePhoneGetCodeScreen.goBack; the screen attaches it to its top
 * bar's left button.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class ChangePhoneBackListener implements View.OnClickListener {
	
	final ChangePhoneGetCodeScreen screen;

	ChangePhoneBackListener(ChangePhoneGetCodeScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View view) {
		screen.goBack();
	}
	
}
