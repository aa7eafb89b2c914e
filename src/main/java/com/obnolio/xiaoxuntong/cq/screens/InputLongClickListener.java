/*
 * Logs long presses on the reply input box and returns false, so the event is not consumed and the
 * default long-press handling still runs.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.cq.util.Log;

class InputLongClickListener implements View.OnLongClickListener {
	private final TopicDetailScreen screen;

	InputLongClickListener(TopicDetailScreen screen) {
		this.screen = screen;
	}

	@Override
	public boolean onLongClick(View view) {
		Log.notice("dcc", "input_ed long click");

		return false;

	}
}
