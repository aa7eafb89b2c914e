/*
 * Sends the text typed in the reply box as a comment, using the topic and comment ids held in the
 * screen's replyComment. It then clears the input, hides the keyboard and hides the reply box.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class SendCommentClickListener implements View.OnClickListener {
	private final TopicDetailScreen screen;

	SendCommentClickListener(TopicDetailScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		// Blank text shows a toast inside isBlankInput and, by short-circuit, stops here before
		// the network check runs.
		if (!screen.isBlankInput(screen.inputEditText.getText().toString())
				&& screen.checkNetConnected()) {
			screen.replyComment.setContent(screen.inputEditText.getText().toString());

			screen.publishComment3(screen.replyComment.getTopicId(),
					screen.replyComment.getCommentId(), screen.inputEditText.getText()
							.toString());
			screen.inputEditText.setText("");

			screen.hiddenKeyboard();

			screen.replyLayout.setVisibility(View.GONE);
		}
	}
}
