/*
 * Toggles a topic's body text between a six-line preview that ends in an ellipsis and a
 * twelve-line view. The choice is kept in the topic's flag so it outlives this listener, and the
 * toggle's label and icon are swapped to match each state.
 */
package com.obnolio.xiaoxuntong.cq.forum.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.cq.forum.ForumTopic;

/**
 * 主贴展开
 *
 */
class ContentExpandClickListener implements View.OnClickListener {

	final ForumTopicAdapter owner;
	private final ForumTopic topic;
	private final TextView contentTv;
	private final TextView expandTv;

	ContentExpandClickListener(ForumTopicAdapter forumTopicAdapter, ForumTopic topic, TextView contentTv,
							   TextView expandTv) {
		this.owner = forumTopicAdapter;
		this.topic = topic;
		this.contentTv = contentTv;
		this.expandTv = expandTv;
	}

	@Override
	public void onClick(View v) {
		// Flag 0 means collapsed; any other value is treated as expanded and collapses on tap.
		if(topic.getFlag() == 0){
			contentTv.setMaxLines(12);
			// Passing null removes the end ellipsis, while the twelve-line limit still applies.
			contentTv.setEllipsize(null);
			topic.setFlag(1);
			this.expandTv.setText(this.owner.context.getString(com.obnolio.xiaoxuntong.drawable.StringRes.text_closed));
			expandTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, com.obnolio.xiaoxuntong.drawable.DrawableResources.forum_content_enfold, 0);
		} else {
			contentTv.setMaxLines(6);
			contentTv.setEllipsize(TextUtils.TruncateAt.END);
			topic.setFlag(0);
			this.expandTv.setText(this.owner.context.getString(com.obnolio.xiaoxuntong.drawable.StringRes.all_content));
			expandTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, com.obnolio.xiaoxuntong.drawable.DrawableResources.forum_content_expand, 0);
		}
	}

}
