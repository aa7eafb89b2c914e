/*
 * Top bar left button: navigates back through the screen's engine, as onBack does.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class LeftButtonClickListener implements View.OnClickListener {

	final ForumNoticeListScreen screen;

	LeftButtonClickListener(ForumNoticeListScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		screen.engine.goBack();
	}

}
