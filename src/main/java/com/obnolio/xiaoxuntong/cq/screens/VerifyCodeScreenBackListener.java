/*
 * Click listener that forwards every click on its view to the given screen's goBack.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class VerifyCodeScreenBackListener implements View.OnClickListener {
	
	/**
	 * Set once by the constructor and never reassigned.
	 */
	final VerifyCodeScreen screen;

	VerifyCodeScreenBackListener(VerifyCodeScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View view) {
		screen.goBack();
	}
	
}
