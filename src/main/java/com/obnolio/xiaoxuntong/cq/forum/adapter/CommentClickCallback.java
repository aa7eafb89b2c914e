package com.obnolio.xiaoxuntong.cq.forum.adapter;

/**
 * CommentItemClickListener calls this with the topic row and the clicked comment.
 */
public interface CommentClickCallback {

	/**
	 * 回复点击
	 * 
	 * @param pos
	 *            主贴位置
	 * @param index
	 *            回复位置
	 */
	void onCommentClick(int pos, int index);

	
}
