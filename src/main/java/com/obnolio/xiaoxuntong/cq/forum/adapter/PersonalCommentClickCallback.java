/*
 * Receives the topic position and a comment index, which is -1 when the comment icon itself was
 * tapped.
 */
package com.obnolio.xiaoxuntong.cq.forum.adapter;

public interface PersonalCommentClickCallback {
	public void onCommentClick(int position, int pos);
}
