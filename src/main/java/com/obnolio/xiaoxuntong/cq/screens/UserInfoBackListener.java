/*
 * Routes the user info back button to UserInfoScreen.goBack, the same path onBack uses.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class UserInfoBackListener implements View.OnClickListener {
	final UserInfoScreen screen;

	UserInfoBackListener(UserInfoScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		screen.goBack();
	}

}
