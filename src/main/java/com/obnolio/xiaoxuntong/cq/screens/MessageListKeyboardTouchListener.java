/*
 * Stops any playing message and hides the action grid. It then focuses the input box and asks the
 * activity's InputMethodManager to show the soft keyboard. It returns false so the touched view
 * still handles the touch.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;

// Focuses the input box and brings up the soft keyboard
final class MessageListKeyboardTouchListener implements View.OnTouchListener {

	final MessageListScreen screen;

	MessageListKeyboardTouchListener(MessageListScreen screen) {
		this.screen = screen;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (screen.playingMessageId != -1L) {
			screen.stopPlayback();
		}
		screen.actionGrid.setVisibility(View.GONE);
		if (screen.actionGrid.isShown()) {
			screen.actionGrid.setVisibility(View.GONE);
		}
		screen.inputEdit.requestFocus();
		// The list now scrolls to its bottom whenever its data changes, so new messages stay in
		// view while typing.
		screen.messageListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		InputMethodManager inputManager = (InputMethodManager) screen.engine.getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(screen.inputEdit, 0);
		return false;
	}
}
