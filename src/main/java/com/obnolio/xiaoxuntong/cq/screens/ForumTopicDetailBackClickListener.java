/*
 * Handles the top bar's back button: a visible reply box is closed first, otherwise the screen is
 * popped.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class ForumTopicDetailBackClickListener implements View.OnClickListener {

	private final TopicDetailScreen screen;

	ForumTopicDetailBackClickListener(TopicDetailScreen screen) {

		this.screen = screen;
	}

	@Override
	public void onClick(View view) {

		screen.closeReplyOrScreen();

	}
}
