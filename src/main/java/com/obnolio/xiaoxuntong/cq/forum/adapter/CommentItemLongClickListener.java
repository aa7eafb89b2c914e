/*
 * Forwards a long press on a comment row to the topic adapter's contentClickListener, with the
 * topic position and anchor view captured at construction.
 */
package com.obnolio.xiaoxuntong.cq.forum.adapter;

import android.view.View;
import android.widget.AdapterView;

import com.obnolio.xiaoxuntong.cq.util.Log;

/**
 * 回复长按
 *
 */
class CommentItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final ForumTopicAdapter owner;

	private final int position;

	private final View anchorView;

	CommentItemLongClickListener(ForumTopicAdapter forumTopicAdapter, int pos, View anchorView) {
		this.owner = forumTopicAdapter;
		this.position = pos;
		this.anchorView = anchorView;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
		Log.notice("dcc", (new StringBuilder("commment onItem Long Click poss=")).append(position).append(", pos=")
				.append(pos).toString());
		owner.contentClickListener.onCommentLongClick(position, pos, anchorView);
		// Returning true marks the long press as consumed, so no item click is also sent for the
		// same gesture.
		return true;
	}
}
