/*
 * Holds one forum topic with its author, text, time and type, plus the image and comment lists
 * that ForumRepository fills after building the topic from a row. ForumRepository neither reads
 * nor writes readCount, selectedIndex or flag; they change only through their setters.
 */
package com.obnolio.xiaoxuntong.cq.forum;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ForumTopic {
	private long id;
	private long forumId;
	private long authorId;
	private String authorName;
	private String authorUrl;
	private String content;
	private Date time;
	private byte type;
	private int readCount = 0;
	/**
	 * The getters return both lists as they are, so callers add to and read from the same
	 * instances. The lists start empty and are never reassigned.
	 */
	private List<ForumComment> comments = new ArrayList<ForumComment>();
	private List<ForumImage> images = new ArrayList<ForumImage>();
	private int selectedIndex = -1;
	private int flag = 0;

	public ForumTopic(long id, long forumId, long authorId, String authorName,
			String authorUrl, String content, Date time, byte type) {
		this.id = id;
		this.forumId = forumId;
		this.authorId = authorId;
		this.authorName = authorName;
		this.authorUrl = authorUrl;
		this.content = content;
		this.time = time;
		this.type = type;
	}

	public long getId() {
		return id;
	}

	public void setReadCount(int readCount) {
		this.readCount = readCount;
	}

	public long getAuthorId() {
		return authorId;
	}

	public void setSelectedIndex(int index) {
		this.selectedIndex = index;
	}

	public String getContent() {
		return content;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public Date getTime() {
		return time;
	}

	public List<ForumComment> getComments() {
		return comments;
	}

	public String getAuthorName() {
		return authorName;
	}

	public long getForumId() {
		return forumId;
	}

	public String getAuthorUrl() {
		return authorUrl;
	}

	public List<ForumImage> getImages() {
		return images;
	}

	public int getReadCount() {
		return readCount;
	}

	public byte getType() {
		return type;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public int getFlag() {
		return flag;
	}
}
