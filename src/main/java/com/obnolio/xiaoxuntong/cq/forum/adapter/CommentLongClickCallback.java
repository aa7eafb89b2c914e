/*
 * Receives the topic row index, the comment index and the topic row view when a comment is
 * long-pressed.
 */
package com.obnolio.xiaoxuntong.cq.forum.adapter;

import android.view.View;

public interface CommentLongClickCallback {
	public void onCommentLongClick(int postion, int pos, View view);
}
