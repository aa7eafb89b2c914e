package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class MobileCardBackListener implements View.OnClickListener {
	final MobileCardSelectScreen screen;

	MobileCardBackListener(MobileCardSelectScreen mobilecardselectscreen) {
		screen = mobilecardselectscreen;
	}

	@Override
	public void onClick(View v) {
		screen.goBack();
	}
}
