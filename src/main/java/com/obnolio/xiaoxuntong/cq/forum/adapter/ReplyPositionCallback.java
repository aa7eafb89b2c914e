/*
 * Reports a comment tap as topic row position plus comment index.
 */
package com.obnolio.xiaoxuntong.cq.forum.adapter;

public interface ReplyPositionCallback {
	/**
	 * 回复抬头点击或长按
	 */
	void onReplyClick(int pos, int user);
}
