/*
 * Forwards the top bar's right-button click to VerifyCodeScreen.onConfirm, which checks the
 * entered code.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class VerifyCodeConfirmListener implements View.OnClickListener {
	
	final VerifyCodeScreen screen;

	VerifyCodeConfirmListener(VerifyCodeScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View view) {
		screen.onConfirm();
	}
	
}
