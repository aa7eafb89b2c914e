package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.cq.util.Log;

/**
 * Top bar back uses engine.back(), unlike onBack, which shows screen 55. On MobileCardSelectScreen
 * it runs the screen's goBack.
 */
class MobileCardBackListener implements View.OnClickListener {
	final MobileCardRechargeScreen screen;
	final MobileCardSelectScreen selectScreen;

	MobileCardBackListener(MobileCardRechargeScreen screen) {
		this.screen = screen;
		this.selectScreen = null;
	}

	MobileCardBackListener(MobileCardSelectScreen mobilecardselectscreen) {
		this.screen = null;
		selectScreen = mobilecardselectscreen;
	}

	public void onClick(View view) {
		if (selectScreen != null) {
			selectScreen.goBack();
			return;
		}
		Log.notice("dcc", "engine=" + screen.engine);
		this.screen.engine.back();
	}
}
