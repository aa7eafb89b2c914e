/*
 * Sends taps on the page's back control to handleBackPress, so the back logic stays in the screen.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class ForumPersonalBackClickListener implements View.OnClickListener {
	final ForumPersonalPageScreen screen;
	
	ForumPersonalBackClickListener(ForumPersonalPageScreen screen) {
		this.screen = screen;
	}
	
	@Override
	public void onClick(View v) {
		screen.handleBackPress();
	}
}
