/*
 * Click listener that TopicCommentAdapter sets on each comment row's reply-to view, holding the
 * adapter in owner.
 */
package com.obnolio.xiaoxuntong.cq.forum.adapter;

import android.view.View;

/**
 * 回复
 * 
 * 
 */
class TopicReplyClickListener implements View.OnClickListener {
	/** adapter */
	final TopicCommentAdapter owner;

	/**
	 * 回复
	 * 
	 * @param toptiCommentAdapter
	 */
	TopicReplyClickListener(TopicCommentAdapter toptiCommentAdapter) {
		owner = toptiCommentAdapter;
	}

	@Override
	public void onClick(View v) {
	}
}
