/*
 * Click handler for the back button of the group-name screen; a click pops that screen off the
 * engine.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class CreateGroupBackListener implements View.OnClickListener {
	final CreateGroupScreen screen;

	CreateGroupBackListener(CreateGroupScreen screen1) {
		screen = screen1;
	}

	@Override
	public void onClick(View v) {
		screen.engine.popScreen();
	}
}
