/*
 * Returns true from every long press so the event counts as handled and no further long-click
 * handling runs.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

/**
 * 群组项的长按监听，只消费长按事件
 *
 */
class LongClickListener implements View.OnLongClickListener {

	final ReceiverContactAdapter adapter;

	LongClickListener(ReceiverContactAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean onLongClick(View v) {
		return true;
	}
}
