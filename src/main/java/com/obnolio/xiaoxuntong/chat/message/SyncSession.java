/*
 * A sync session identified by user, index and type, holding the topic it maps to and an id list
 * that can be set afterwards.
 */
package com.obnolio.xiaoxuntong.chat.message;

public class SyncSession {
	private long userId;
	private long[] ids;
	private int index;
	private byte type;
	private long topicId;
	
	public SyncSession(int index, byte type, long topicId, long userId) {
		this.userId = 0;
		this.index = 0;
		this.type = 0;
		this.topicId = 0;
		this.index = index;
		this.type = type;
		this.topicId = topicId;
		this.userId = userId;
	}
	
	public byte getType() {
		return type;
	}

	public void setTopicId(long topicId) {
		this.topicId = topicId;
	}

	/**
	 * ids is not a constructor argument and stays null until set; SyncSessionStore fills it from
	 * the topic's getIds.
	 */
	public void setIds(long[] ids) {
		this.ids = ids;
	}

	public int getIndex() {
		return index;
	}

	public long getTopicId() {
		return topicId;
	}

	public long[] getIds() {
		return ids;
	}
	
	public long getUserId() {
		return userId;
	}
}
