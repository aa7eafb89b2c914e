/*
 * Toggles one topic's comment list between collapsed and expanded when its footer is tapped, using
 * the topic's read count as shared state that TopicCommentAdapter also reads to decide how many
 * rows to show. After changing the state it swaps the footer label and icon, then calls
 * notifyDataSetChanged on the comment list's adapter so the list is counted and drawn again.
 */
package com.obnolio.xiaoxuntong.cq.forum.adapter;

import android.view.View;

import com.obnolio.xiaoxuntong.cq.forum.ForumTopic;

/**
 * 回复展开
 *
 */
class CommentExpandClickListener implements View.OnClickListener {

	final ForumTopicAdapter owner;

	private final ForumTopic topic;

	private final TopicViewHolder holder;

	private final int commentCount;

	CommentExpandClickListener(ForumTopicAdapter forumTopicAdapter, ForumTopic topic, TopicViewHolder holder,
							   int amount) {
		super();
		this.owner = forumTopicAdapter;
		this.topic = topic;
		this.holder = holder;
		this.commentCount = amount;
	}

	@Override
	public void onClick(View view) {
		// Both 1 and 2 count as expanded; a tap collapses to 0 and shows the more-comments text
		// with commentCount filled in. Values other than 0, 1 and 2 match neither branch and
		// change nothing.
		if (topic.getReadCount() == 1 || topic.getReadCount() == 2) {
			topic.setReadCount(0);
			holder.footMoreTv.setText(owner.context.getString(
					com.obnolio.xiaoxuntong.drawable.StringRes.text_comment_more, commentCount));
			holder.footMoreTv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					com.obnolio.xiaoxuntong.drawable.DrawableResources.forum_content_expand, 0);
			((TopicCommentAdapter) this.holder.commentsLv.getAdapter()).notifyDataSetChanged();
		} else if (topic.getReadCount() == 0) {
			topic.setReadCount(1);
			this.holder.footMoreTv.setText(this.owner.context
					.getString(com.obnolio.xiaoxuntong.drawable.StringRes.text_closed));
			holder.footMoreTv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					com.obnolio.xiaoxuntong.drawable.DrawableResources.forum_content_enfold, 0);
			((TopicCommentAdapter) this.holder.commentsLv.getAdapter()).notifyDataSetChanged();
		}

	}

}
