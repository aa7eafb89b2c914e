package com.obnolio.xiaoxuntong.cq.screens;

import com.obnolio.xiaoxuntong.cq.forum.adapter.CommentClickCallback2;

/**
 * Forwards the topic position and the comment position within that topic.
 */
class IntPairCallback implements CommentClickCallback2 {
	final ForumPersonalPageScreen screen;
	
	IntPairCallback(ForumPersonalPageScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onCommentClick(int position, int commentPosition) {
		screen.onCommentClicked(position, commentPosition);
	}
}
