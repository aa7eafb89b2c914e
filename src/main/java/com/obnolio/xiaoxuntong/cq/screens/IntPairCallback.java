/*
 * Forwards a comment tap from the personal adapter to the screen's onCommentClicked, passing the
 * row position and comment position unchanged.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import com.obnolio.xiaoxuntong.cq.forum.adapter.PersonalCommentClickCallback;

class IntPairCallback implements PersonalCommentClickCallback {
	final ForumPersonalPageScreen screen;
	
	IntPairCallback(ForumPersonalPageScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onCommentClick(int position, int commentPosition) {
		screen.onCommentClicked(position, commentPosition);
	}
}
