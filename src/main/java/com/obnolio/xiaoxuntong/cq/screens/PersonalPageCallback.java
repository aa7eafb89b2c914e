/*
 * When a reply author is chosen, appends a ForumListItem built from the id, name and icon
 * currently held in ForumListState, then makes the reply author current with an unread count of
 * zero and switches the engine to state 71.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import com.obnolio.xiaoxuntong.cq.forum.ForumListItem;
import com.obnolio.xiaoxuntong.cq.forum.ForumListState;
import com.obnolio.xiaoxuntong.cq.forum.adapter.ReplyCallback;
import com.obnolio.xiaoxuntong.cq.util.Log;

class PersonalPageCallback implements ReplyCallback {

	final ForumPersonalPageScreen screen;

	PersonalPageCallback(ForumPersonalPageScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onReply(long replyId, String replyName, String replyIcon) {

		Log.notice("dcc", "goPersonalPage authorName=" + replyName);
		ForumListState forumListState = ForumListState.getInstance();

		// Built before the setters below run, so it records the previous id, name and icon, not
		// the reply author's.
		ForumListItem item = new ForumListItem(forumListState.getId(), forumListState.getName(), forumListState.getIcon(), 0);
		forumListState.getItems().add(item);
		forumListState.setId(replyId);
		forumListState.setName(replyName);
		forumListState.setIcon(replyIcon);
		forumListState.setUnreadCount(0);
		
		screen.engine.switchState(71);
	}
}
