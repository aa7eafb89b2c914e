package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.cq.forum.ForumTopic;

class SendClickListener implements View.OnClickListener {
	final ForumPersonalPageScreen screen;
	private final ForumTopic selectedItem;
	
	SendClickListener(ForumPersonalPageScreen screen, ForumTopic topic) {
		this.screen = screen;
		this.selectedItem = topic;
	}
	
	@Override
	public void onClick(View v) {
		// Empty input or no network aborts before anything changes, so the typed text is
		// kept.
		if (screen.isEmptyInput(screen.inputEditText.getText().toString())) {
			return;
		}
		
		if (!screen.checkNetConnected()) {
			return;
		}
		// The text is read here and in publishComment2, so both must run before setText("") clears it.
		screen.pendingComment.setContent(screen.inputEditText.getText().toString());
		screen.publishComment2(selectedItem.getForumId(), screen.pendingComment.getTopicId(), screen.pendingComment.getCommentId(), screen.inputEditText.getText().toString());
		screen.inputEditText.setText("");
		screen.hiddenKeyboard();
		screen.replyLayout.setVisibility(View.GONE);
	}
}
