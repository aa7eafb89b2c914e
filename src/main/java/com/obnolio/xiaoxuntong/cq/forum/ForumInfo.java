/*
 * Holds one forum for the forum list: its ids, name, latest speaker and message, background image
 * URL with its downloaded local path, the user's role, and a selection flag. ForumDao builds it
 * with the shorter constructor from server data and with the longer one from stored rows. After
 * construction only the selection flag and the background local path change.
 */
package com.obnolio.xiaoxuntong.cq.forum;

public class ForumInfo {

	/**
	 * Table row id; ForumDao passes 0 when it builds a forum from server data.
	 */
	private long id;
	private long forumId;
	private String name;
	private long lastSpeakerId;
	private String lastSpeakerName;
	private String lastSpeakerUrl;
	private String lastContent;
	private String background;
	private String backgroundLocalPath;
	private int role;
	/**
	 * Exists only in memory because ForumDao writes no column for it, so it is false again after
	 * forums are reloaded.
	 */
	private boolean selected = false;

	/**
	 * Leaves backgroundLocalPath null; ForumDao sets it afterwards when the stored copy can be
	 * reused.
	 */
	public ForumInfo(long id, long forumId, String name, long lastSpeakerId,
			String lastSpeakerName, String lastSpeakerUrl, String lastContent,
			String background, int role) {
		this.id = id;
		this.forumId = forumId;
		this.name = name;
		this.lastSpeakerId = lastSpeakerId;
		this.lastSpeakerName = lastSpeakerName;
		this.lastSpeakerUrl = lastSpeakerUrl;
		this.lastContent = lastContent;
		this.background = background;
		this.role = role;
	}

	public ForumInfo(long id, long forumId, String name, long lastSpeakerId,
			String lastSpeakerName, String lastSpeakerUrl, String lastContent,
			String background, String backgroundLocalPath, int role) {
		this.id = id;
		this.forumId = forumId;
		this.name = name;
		this.lastSpeakerId = lastSpeakerId;
		this.lastSpeakerName = lastSpeakerName;
		this.lastSpeakerUrl = lastSpeakerUrl;
		this.lastContent = lastContent;
		this.background = background;
		this.backgroundLocalPath = backgroundLocalPath;
		this.role = role;
	}

	public long getForumId() {
		return forumId;
	}

	public void setBackgroundLocalPath(String backgroundLocalPath) {
		this.backgroundLocalPath = backgroundLocalPath;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getName() {
		return name;
	}

	public String getLastContent() {
		return lastContent;
	}

	public String getBackground() {
		return background;
	}

	public int getRole() {
		return role;
	}

	public long getLastSpeakerId() {
		return lastSpeakerId;
	}

	public String getLastSpeakerName() {
		return lastSpeakerName;
	}

	public String getLastSpeakerUrl() {
		return lastSpeakerUrl;
	}

	public String getBackgroundLocalPath() {
		return backgroundLocalPath;
	}

	public boolean isSelected() {
		return selected;
	}

}
