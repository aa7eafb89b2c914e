/*
 * Pairs a forum id and name with an unread count and a role, both starting at 0 and set after
 * construction through their setters.
 */
package com.obnolio.xiaoxuntong.cq.forum;

public class ForumItem {

	private long id;
	private String name;
	private int unreadCount = 0;
	private int role = 0;

	public ForumItem(long id, String name) {
		this.id = id;
		this.name = name;
	}

	public long getId() {
		return id;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	public String getName() {
		return name;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public int getRole() {
		return role;
	}

}
