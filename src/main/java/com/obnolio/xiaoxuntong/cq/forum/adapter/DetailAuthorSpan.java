/*
 * Makes the author-name part of a comment line in DetailCommentAdapter clickable, sending the
 * comment's author id and name, with a null url, to the adapter's callback.
 */
package com.obnolio.xiaoxuntong.cq.forum.adapter;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.obnolio.xiaoxuntong.cq.forum.ForumComment;

/**
 * 主题页回复作者标题
 * 
 * 
 */
class DetailAuthorSpan extends ClickableSpan {

	/**
	 * adapter
	 */
	final DetailCommentAdapter owner;

	/** comment */
	private final ForumComment comment;

	/**
	 * 回复作者标题
	 * 
	 * @param detailCommentAdapter
	 * @param comm
	 *            评论实体
	 */
	DetailAuthorSpan(DetailCommentAdapter detailCommentAdapter, ForumComment comm) {
		owner = detailCommentAdapter;
		this.comment = comm;
	}

	@Override
	public void onClick(View view) {
		// The callback is optional; with none set the tap is ignored.
		if (owner.callback != null) {
			owner.callback.onAuthorClick(comment.getAuthorId(), comment.getAuthorName(), null);
		}
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// Not calling super keeps ClickableSpan's link colour off, so the ForegroundColorSpan
		// colour shows, and no underline is drawn.
		ds.setUnderlineText(false);
	}
}
