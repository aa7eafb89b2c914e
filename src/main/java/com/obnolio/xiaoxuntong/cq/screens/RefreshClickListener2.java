package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

/**
 * Any click runs the screen's back-press handling.
 */
class RefreshClickListener2 implements View.OnClickListener {
	final ForumPersonalPageScreen screen;
	
	RefreshClickListener2(ForumPersonalPageScreen screen) {
		this.screen = screen;
	}
	
	@Override
	public void onClick(View v) {
		screen.handleBackPress();
	}
}
