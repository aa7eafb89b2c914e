package com.obnolio.xiaoxuntong.cq.forum;

/**
 * A saved copy of ForumListState's four values, kept in its items list so that leaving the
 * personal page restores the page it was opened from.
 */
public class ForumListItem {

	private final long id;
	private final String name;
	private final String icon;
	private final int unreadCount;

	public ForumListItem(long id, String name, String icon, int unreadCount) {
		this.id = id;
		this.name = name;
		this.icon = icon;
		this.unreadCount = unreadCount;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public int getUnreadCount() {
		return unreadCount;
	}
}
