/*
 * Handles a tap on a forum user: it writes the user's id, name and icon into the shared
 * ForumListState singleton, resets its unread count to zero, then switches the engine to state 71.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import com.obnolio.xiaoxuntong.cq.forum.ForumListState;
import com.obnolio.xiaoxuntong.cq.forum.adapter.UserClickCallback;
import com.obnolio.xiaoxuntong.cq.util.Log;

class AuthorSelectListener implements UserClickCallback {

	final ForumTopicListScreen owner;

	AuthorSelectListener(ForumTopicListScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onUserClick(long id, String name, String icon) {
		Log.notice("dcc", "authorId=" + id);
		ForumListState state = ForumListState.getInstance();
		state.setId(id);
		state.setName(name);
		state.setIcon(icon);
		state.setUnreadCount(0);
		owner.engine.switchState(71);
	}
}
