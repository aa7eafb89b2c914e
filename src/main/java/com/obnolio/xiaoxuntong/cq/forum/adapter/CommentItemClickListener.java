/*
 * Forwards a tap on a comment row to the topic adapter's commentListener, after logging both
 * positions.
 */
package com.obnolio.xiaoxuntong.cq.forum.adapter;

import android.view.View;
import android.widget.AdapterView;

import com.obnolio.xiaoxuntong.cq.util.Log;

/**
 * 回复点击
 *
 */
class CommentItemClickListener implements AdapterView.OnItemClickListener {
	final ForumTopicAdapter owner;

	/**
	 * Topic row index fixed at creation; pos in onItemClick is the comment index within that row's
	 * list.
	 */
	private final int position;

	CommentItemClickListener(ForumTopicAdapter forumTopicAdapter, int pos) {
		this.owner = forumTopicAdapter;
		this.position = pos;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		Log.notice("dcc", (new StringBuilder("commment onItemClick poss=")).append(position).append(", pos=")
				.append(pos).toString());
		owner.commentListener.onReplyClick(position, pos);
	}
}
