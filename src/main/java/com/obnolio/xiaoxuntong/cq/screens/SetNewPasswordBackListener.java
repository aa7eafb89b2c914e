/*
 * Left-button listener for SetNewPasswordScreen; switches the engine directly to state 34 rather
 * than calling engine.goBack.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class SetNewPasswordBackListener implements View.OnClickListener {
	
	final SetNewPasswordScreen screen;

	SetNewPasswordBackListener(SetNewPasswordScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View view) {
		screen.engine.switchState(34);
	}
	
}
