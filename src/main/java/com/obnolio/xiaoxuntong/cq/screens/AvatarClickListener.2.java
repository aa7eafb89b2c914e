package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

/**
 * Avatar tap, which happens in the teacher layout only. It stores the avatar details and opens
 * screen 80.
 */
class AvatarClickListener implements View.OnClickListener {
	final UserInfoScreen screen;

	AvatarClickListener(UserInfoScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		screen.saveAvatarPath();
	}

}
