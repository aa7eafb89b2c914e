/*
 * Confirms deletion of one comment from the delete popup. When the network check passes, it queues
 * the delete request and dismisses the popup; otherwise the popup stays open.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class DeleteCommentClickListener implements View.OnClickListener {

	private final TopicDetailScreen screen;
	private final long commentId;

	DeleteCommentClickListener(TopicDetailScreen screen, long commentId) {

		this.screen = screen;
		this.commentId = commentId;
	}

	@Override
	public void onClick(View view) {

		if (this.screen.checkNetConnected()) {
			this.screen.requestDeleteComment(commentId);
			this.screen.deleteCommentPopup.dismiss();
		}
	}
}
