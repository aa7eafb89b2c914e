/*
 * Click listener that TopicCommentAdapter sets on each comment row's author view, holding the
 * adapter in owner.
 */
package com.obnolio.xiaoxuntong.cq.forum.adapter;

import android.view.View;

class TopicAuthorClickListener implements View.OnClickListener {
	final TopicCommentAdapter owner;

	TopicAuthorClickListener(TopicCommentAdapter toptiCommentAdapter) {
		owner = toptiCommentAdapter;
	}

	@Override
	public void onClick(View v) {
	}
}
