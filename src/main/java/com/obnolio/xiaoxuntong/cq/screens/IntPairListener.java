/*
 * Reply callback from the forum adapter that passes the clicked position and index straight on to
 * the screen's onCommentClicked.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import com.obnolio.xiaoxuntong.cq.forum.adapter.ReplyPositionCallback;

class IntPairListener implements ReplyPositionCallback {

	final ForumTopicListScreen owner;

	IntPairListener(ForumTopicListScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onReplyClick(int position, int index) {
		owner.onCommentClicked(position, index); 
	}

}
