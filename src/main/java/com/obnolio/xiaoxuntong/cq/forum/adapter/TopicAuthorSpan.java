/*
 * Makes the author-name range of a topic comment line clickable, sending the comment's author id
 * and name, with a null url, to TopicCommentAdapter's callback when one is set; no underline is
 * drawn.
 */
package com.obnolio.xiaoxuntong.cq.forum.adapter;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.obnolio.xiaoxuntong.cq.forum.ForumComment;

/**
 * 作者
 * 
 * 
 */
class TopicAuthorSpan extends ClickableSpan {

	/**
	 * adapter
	 */
	final TopicCommentAdapter owner;

	/** comment */
	private final ForumComment comment;

	TopicAuthorSpan(TopicCommentAdapter toptiCommentAdapter, ForumComment comm) {
		owner = toptiCommentAdapter;
		this.comment = comm;
	}

	@Override
	public void onClick(View view) {
		if (owner.callback != null) {
			owner.callback.onAuthorClick(comment.getAuthorId(), comment.getAuthorName(), null);
		}
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setUnderlineText(false);
	}
}
