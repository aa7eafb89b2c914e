/*
 * Handles the cancel button of the delete-comment popup by only dismissing it, leaving the pending
 * comment id and position untouched.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class ForumTopicDetailDeleteCommentCancelListener implements View.OnClickListener {

	private final TopicDetailScreen screen;

	ForumTopicDetailDeleteCommentCancelListener(TopicDetailScreen screen) {

		this.screen = screen;
	}

	@Override
	public void onClick(View view) {

		screen.deleteCommentPopup.dismiss();

	}
}
