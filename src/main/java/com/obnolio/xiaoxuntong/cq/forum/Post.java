/*
 * Carries one forum post: title, author, timing values, reply count, image URL, date, status,
 * content, pinned flag and an extra field. All of these come in through the constructor, and only
 * the read flag can change afterwards, through setRead.
 */
package com.obnolio.xiaoxuntong.cq.forum;

import java.util.Date;

public class Post {

	private long id;
	private String title = null;
	private String author = null;

	private Date date = null;
	/**
	 * The constructor always assigns status from its argument, so this "0" default is replaced on
	 * every Post.
	 */
	private String status = "0";
	private String imageUrl = null;
	private String content = null;
	private boolean top = false;
	private String extra = null;

	/**
	 * Not a constructor argument, so every new Post starts unread.
	 */
	private boolean read = false;

	private long startTime;
	private long endTime;
	private long createTime;
	private long updateTime;
	private long replyCount;

	/**
	 * The parameter order differs from the field order: startTime, endTime and replyCount come
	 * before imageUrl. Callers must match these positions exactly, because several neighbouring
	 * arguments share a type and a swap would not be caught when compiling.
	 */
	public Post(long id, String title, String author, long startTime,
			long endTime, long replyCount, String imageUrl, Date date,
			String status, long createTime, long updateTime, String content,
			boolean top, String extra) {
		this.id = id;
		this.title = title;
		this.author = author;
		this.startTime = startTime;
		this.endTime = endTime;
		this.replyCount = replyCount;
		this.imageUrl = imageUrl;
		this.date = date;
		this.status = status;
		this.createTime = createTime;
		this.updateTime = updateTime;
		this.content = content;
		this.top = top;
		this.extra = extra;

	}

	public long getId() {
		return id;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public String getTitle() {
		return title;
	}

	public String getAuthor() {
		return author;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public Date getDate() {
		return date;
	}

	public String getStatus() {
		return status;
	}

	public long getCreateTime() {
		return createTime;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public String getContent() {
		return content;
	}

	public long getReplyCount() {
		return replyCount;
	}

	public boolean isTop() {
		return top;
	}

	public String getExtra() {
		return extra;
	}

	public boolean isRead() {
		return read;
	}
}
