/*
 * Fills the shared ForumListState singleton with the shown topic's author and clears its unread
 * count. It then switches the engine state, so the next screen reads that author from the
 * singleton.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.cq.forum.ForumListState;

class AuthorAvatarClickListener implements View.OnClickListener {

	private final TopicDetailScreen screen;

	AuthorAvatarClickListener(TopicDetailScreen screen) {

		this.screen = screen;
	}

	@Override
	public void onClick(View view) {

		ForumListState state = ForumListState.getInstance();
		state.setId(screen.topic.getAuthorId());
		state.setName(screen.topic.getAuthorName());
		state.setIcon(screen.topic.getAuthorUrl());
		state.setUnreadCount(0);

		// opens the topic list of this author
		screen.engine
				.switchState(71);
	}
}
