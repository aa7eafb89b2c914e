package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class VerifyCodeBackListener2 implements View.OnClickListener {
	
	final VerifyCodeScreen screen;

	VerifyCodeBackListener2(VerifyCodeScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View view) {
		screen.goBack();
	}
	
}
