/*
 * A long press sets the screen's isCameraPending flag, passes the long press on to the stored item
 * view, and always consumes the event.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class PubArticleLongClickListener implements View.OnLongClickListener {
	final MessageListScreen screen;
	private View item;

	public PubArticleLongClickListener(MessageListScreen screen, View v1) {
		this.screen = screen;
		this.item = v1;
	}

	public boolean onLongClick(View v) {
		screen.isCameraPending = true;
		this.item.performLongClick();
		return true;
	}
}
