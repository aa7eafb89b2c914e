/*
 * Keeps one favorite-message group in memory: its id, title, flags and an ordered Vector of items
 * pointing back to it. Items are added and removed by id, read by position, and deleted from the
 * database for the session user.
 */
package com.obnolio.xiaoxuntong.chat.message;

import java.util.Vector;

import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;

import net.sqlcipher.database.SQLiteDatabase;

public class FavoriteMsgGroup {
	long groupId;
	byte type;
	boolean uploaded;
	String title;
	Vector<FavoriteMsgItem> items;
	boolean checked;

	public FavoriteMsgGroup(long groupId) {
		this.groupId = groupId;
		items = new Vector<FavoriteMsgItem>();
	}

	public boolean isUploaded() {
		return uploaded;
	}

	public int getItemCount() {
		return items.size();
	}

	public long getGroupId() {
		return groupId;
	}

	public long getItemId(int index) {
		return items.get(index).itemId;
	}

	public String getTitle() {
		return title;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUploaded(boolean uploaded) {
		this.uploaded = uploaded;
	}

	public void addItem(long itemId, byte itemType) {
		// No duplicate check, so adding id 7 twice stores two entries.
		items.add(new FavoriteMsgItem(this, itemId, itemType));
	}

	public void removeItem(long itemId) {
		for (FavoriteMsgItem item : items) {
			if (item.itemId == itemId) {
				items.remove(item);
				// Breaking right after remove keeps the iterator from failing on the changed
				// Vector, and only the first matching entry is removed.
				break;
			}
		}
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void deleteItemsFromDb(SQLiteDatabase database) {
		// Each delete must match both the item id and this user. An empty group runs no SQL.
		long userId = UserDirectoryManager.getInstance().getSession().getUserId();
		for (FavoriteMsgItem item : items) {
			database.execSQL(
					"delete from favorite_msg_table where favorite_msg_id = ?  and userId=? "
					, new Object[] { item.itemId, userId });
		}
		items.clear();
	}
}
