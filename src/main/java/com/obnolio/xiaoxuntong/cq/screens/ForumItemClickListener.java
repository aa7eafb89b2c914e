/*
 * On a long press of a forum comment, opens ForumPersonalPageScreen's copy dialog and puts that
 * comment's text in copyText. Negative positions are ignored. A set contextMenuSuppressed flag
 * swallows exactly one long press and is then cleared.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.cq.forum.ForumComment;
import com.obnolio.xiaoxuntong.cq.forum.adapter.CommentLongClickCallback;

import java.util.List;

class ForumItemClickListener implements CommentLongClickCallback {

	final ForumPersonalPageScreen screen;
	
	ForumItemClickListener(ForumPersonalPageScreen screen) {
		this.screen = screen;
	}
	
	@Override
	public void onCommentLongClick(int groupPos, int childPos, View v) {
		if (groupPos < 0 || childPos < 0) {
			return;
		}
		
		if (screen.contextMenuSuppressed) {
			screen.contextMenuSuppressed = false;
			return;
		}
		
		screen.showCopyDialog();
		
		List<ForumComment> comments = screen.topicManager.getTopics().get(groupPos).getComments();
		ForumComment comment = comments.get(childPos);
		screen.copyText = comment.getContent();
	}
}
