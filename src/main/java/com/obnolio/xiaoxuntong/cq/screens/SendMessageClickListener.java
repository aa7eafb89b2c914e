/*
 * Send button for comment replies: non-empty text is sent only when the network check passes,
 * using the topic and comment ids held by the pending comment. After sending, the input is cleared
 * and the reply area is hidden.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class SendMessageClickListener implements View.OnClickListener {

	final ForumTopicListScreen owner;

	SendMessageClickListener(ForumTopicListScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(final View v) {
		if (!owner.checkEmptyMessage(owner.replyInput.getText().toString())) {
			if (owner.checkNetConnected()) {
				owner.pendingComment.setContent(owner.replyInput.getText().toString());
				owner.publishComment(owner.pendingComment.getTopicId(),
						owner.pendingComment.getCommentId(), owner.replyInput.getText()
								.toString());
				// Cleared only after the text has been read for setContent and publishComment.
				owner.replyInput.setText("");
				owner.hiddenKeyboard();
				owner.replyLayout.setVisibility(View.GONE);
			}
		}
	}

}
