/*
 * Handles a long press on a message's content box: it sets the chat page's isCameraPending flag,
 * then re-fires the long press on the stored row view.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.cq.util.Log;

class ContentLongClickListener implements View.OnLongClickListener {
	private final View view;
	final MessageAdapter adapter;

	ContentLongClickListener(MessageAdapter adp, View view) {
		adapter = adp;
		this.view = view;
	}

	@Override
	public boolean onLongClick(View v) {
		Log.notice("dcc", "holder.contentBox long click");
		adapter.chatPage.isCameraPending = true;
		view.performLongClick();
		// Returning true consumes the event.
		return true;
	}

}
