/*
 * Scrolls the contact list to the first contact whose signature starts with the touched letter,
 * then shows that letter in the overlay and schedules it to hide after 1500 ms.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.cq.widget.TextResultListener;

class LetterTouchListener implements TextResultListener {
	final ContactListScreen screen;

	LetterTouchListener(ContactListScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onTextResult(String str) {
		int index = screen.adapter.indexForLetter(str);
		// A letter with no matching contact changes nothing, not even the overlay.
		if (index != -1) {
			screen.listView.setSelection(index);
			screen.overlayText.setText(str);
			screen.overlayText.setVisibility(View.VISIBLE);
			// Cancelling the pending hide first restarts the delay, so quick successive touches
			// keep the overlay up until 1500 ms after the last one.
			screen.handler.removeCallbacks(screen.hideOverlayTask);
			screen.handler.postDelayed(screen.hideOverlayTask, 1500);
		}
	}
}
