/*
 * Jumps the contact list to the first row of the chosen index letter and shows that letter in the
 * overlay for 1500 ms; a letter that is not found (position -1) is ignored.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.cq.widget.TextResultListener;

class LetterSelectListener implements TextResultListener {

	final ContactsTabScreen screen;

	/**
	 * @param screen
	 *            联系人主界面
	 */
	LetterSelectListener(ContactsTabScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onTextResult(String result) {
		int position = screen.adapter.findSectionPosition(result);
		if (position != -1) {
			screen.contactListView.setSelection(position);
			screen.overlayView.setText(result);
			screen.overlayView.setVisibility(View.VISIBLE);
			// Removing the pending task first restarts the timer, so quick successive picks keep
			// the overlay visible until 1500 ms after the last one.
			screen.handler.removeCallbacks(screen.overlayDismissTask);
			screen.handler.postDelayed(screen.overlayDismissTask, 1500);
		}
	}

}
