/*
 * Routes the LXC card screen's top bar back button to goBack, the same path onBack takes.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class LxcCardBackListener implements View.OnClickListener {
	final LxcCardRechargeScreen screen;

	LxcCardBackListener(LxcCardRechargeScreen screen) {
		this.screen = screen;
	}

	public void onClick(View view) {
		this.screen.goBack();
	}
}
