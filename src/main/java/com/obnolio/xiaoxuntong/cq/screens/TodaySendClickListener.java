/*
 * Switches the engine to state 9 when the button on the adapter's no-messages-today row is tapped.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class TodaySendClickListener implements View.OnClickListener {

	final TopicListAdapter adapter;

	TodaySendClickListener(final TopicListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		adapter.screen.engine.switchState(9);
	}
}
