/*
 * Makes the replied-to name in a topic comment line clickable, sending the comment's reply id and
 * reply name, with a null url, to TopicCommentAdapter's callback; the adapter attaches it only for
 * a positive reply id.
 */
package com.obnolio.xiaoxuntong.cq.forum.adapter;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.obnolio.xiaoxuntong.cq.forum.ForumComment;

class TopicReplySpan extends ClickableSpan {

	/** adapter */
	final TopicCommentAdapter owner;

	/** comment */
	private final ForumComment comment;

	TopicReplySpan(TopicCommentAdapter toptiCommentAdapter, ForumComment comm) {
		this.owner = toptiCommentAdapter;
		this.comment = comm;
	}

	@Override
	public void onClick(View view) {
		if (owner.callback != null) {
			owner.callback.onAuthorClick(comment.getReplyId(), comment.getReplyName(), null);
		}
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setUnderlineText(false);
	}
}
