package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.cq.util.Log;

/**
 * Top bar back uses engine.goBack(), unlike onBack, which shows screen 55.
 */
class MobileCardBackListener implements View.OnClickListener {
	final MobileCardRechargeScreen screen;

	MobileCardBackListener(MobileCardRechargeScreen screen) {
		this.screen = screen;
	}

	public void onClick(View view) {
		Log.notice("dcc", "engine=" + screen.engine);
		this.screen.engine.goBack();
	}
}
