/*
 * Receives the author id and both names forwarded from a tap on a comment author.
 */
package com.obnolio.xiaoxuntong.cq.forum.adapter;

public interface ReplyCallback {
	public void onReply(long authorId, String authorName, String replyName);
}
