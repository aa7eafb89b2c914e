/*
 * Holds one forum comment as read from or written to the comment table: its id, its author, the
 * user it replies to, its text and time, and the topic it belongs to.
 */
package com.obnolio.xiaoxuntong.cq.forum;

import java.util.Date;

public class ForumComment {
	private long topicId;
	private long commentId;
	private long authorId;
	private String authorName;
	private long replyId;
	private String replyName;
	private String content;
	private Date time;

	/**
	 * The topic id is not taken here, so it stays 0 until setTopicId is called.
	 * ForumRepository.saveComment writes getTopicId, so set it before saving.
	 */
	public ForumComment(long commentId, long authorId, String authorName,
			long replyId, String replyName, String content, Date time) {
		this.commentId = commentId;
		this.authorId = authorId;
		this.authorName = authorName;
		this.replyId = replyId;
		this.replyName = replyName;
		this.content = content;
		this.time = time;
	}

	public long getCommentId() {
		return commentId;
	}

	public void setCommentId(long commentId) {
		this.commentId = commentId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getAuthorId() {
		return authorId;
	}

	public void setTopicId(long topicId) {
		this.topicId = topicId;
	}

	public long getReplyId() {
		return replyId;
	}

	public String getContent() {
		return content;
	}

	public Date getTime() {
		return time;
	}

	public String getAuthorName() {
		return authorName;
	}

	public String getReplyName() {
		return replyName;
	}

	public long getTopicId() {
		return topicId;
	}

}
