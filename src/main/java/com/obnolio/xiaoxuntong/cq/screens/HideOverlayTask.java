/*
 * Runnable posted by LetterTouchListener that hides the contact screen's letter overlay when it
 * runs.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class HideOverlayTask implements Runnable {
	final ContactListScreen screen;

	HideOverlayTask(ContactListScreen screen) {
		this.screen = screen;
	}

	@Override
	public void run() {
		screen.overlayText.setVisibility(View.GONE);
	}
}
