/*
 * Hides the screen's overlay view when run and changes no other state.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class HideLetterHintTask implements Runnable {

	final ContactsTabScreen screen;

	/**
	 * @param screen
	 *            联系人主界面
	 */
	HideLetterHintTask(ContactsTabScreen screen) {
		this.screen = screen;
	}

	@Override
	public void run() {
		screen.overlayView.setVisibility(View.GONE);
	}

}
