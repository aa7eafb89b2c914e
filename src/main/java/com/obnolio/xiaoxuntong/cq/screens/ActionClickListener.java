package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class ActionClickListener implements View.OnClickListener {

	final ContactsTabScreen screen;

	/**
	 * @param screen
	 *            联系人主界面
	 */
	ActionClickListener(ContactsTabScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		// Opens the add screen (20: find by phone, and for teachers a new group); the clicked view is
		// not used.
		screen.engine.switchState(20);
	}

}
