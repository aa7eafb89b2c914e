/*
 * Makes the replied-to name in a detail comment line clickable, sending the comment's reply id and
 * reply name, with a null url, to the adapter's callback. DetailCommentAdapter attaches it only
 * when the reply id is positive.
 */
package com.obnolio.xiaoxuntong.cq.forum.adapter;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.obnolio.xiaoxuntong.cq.forum.ForumComment;

/**
 * 回复作者
 * 
 * 
 */
class DetailReplySpan extends ClickableSpan {

	/** adapter */
	final DetailCommentAdapter owner;

	/** comment */
	private final ForumComment comment;

	/**
	 * 回复作者
	 * 
	 * @param detailCommentAdapter
	 * @param comm
	 *            评论实体
	 */
	DetailReplySpan(DetailCommentAdapter detailCommentAdapter, ForumComment comm) {
		this.owner = detailCommentAdapter;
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
		// Turns off the underline without applying ClickableSpan's link colour.
		ds.setUnderlineText(false);
	}
}
