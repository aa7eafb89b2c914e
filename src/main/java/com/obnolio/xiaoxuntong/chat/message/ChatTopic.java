/*
 * Groups message items under one topic and tracks the latest send time, a day bucket derived from
 * it, and how many items were added as pending. addItem appends an item, stamps it with this
 * topic's topicId, moves lastTime forward and recomputes dayType unless dayType is 5. flushPending
 * passes the pending count to MessageManager's unread counter and then zeroes it. getIds returns
 * only messageId here and subclasses override it, and getDisplayName uses that id count when no
 * content is set.
 */
package com.obnolio.xiaoxuntong.chat.message;

import android.content.Context;

import com.obnolio.xiaoxuntong.drawable.StringRes;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Vector;

public class ChatTopic {
	public long messageId;
	public short kind;
	public Vector<MessageItem> items;
	public int pendingCount;
	public int unreadCount = -1;
	public long lastItemId = 0;
	public int itemCount = 0;
	String content;
	public Date lastTime;
	public String subject = "";
	public Date firstTime = null;
	public short dayType;
	public Date createdDate;
	ItemComparator itemComparator = new ItemComparator(this);
	public long topicId = -1;

	public ChatTopic(long messageId, short kind) {
		this.messageId = messageId;
		this.kind = kind;
		items = new Vector<MessageItem>();
		pendingCount = 0;
		content = "";
		createdDate = new Date(System.currentTimeMillis());
		dayType = dayBucket(createdDate);
	}

	/**
	 * Scans in order and returns the position of the first item with this msgId, or -1 when none
	 * matches.
	 */
	public int indexOfItem(long msgId) {
		int count = -1;
		for (MessageItem item : items) {
			++count;
			if (item.msgId == msgId) {
				return count;
			}
		}
		return -1;
	}

	public long[] getIds() {
		return new long[] { messageId };
	}

	public String getDisplayName(Context context) {
		String name;
		if (hasContent()) {
			name = content;
		} else {
			String groupMessage = context.getString(StringRes.group_message);
			name = groupMessage + "(" + getIdCount()
					+ context.getString(StringRes.person) + ")";
		}
		return name;
	}

	// 1: today, 2: yesterday, 3: the day before yesterday, 4: earlier
	public short dayBucket(Date lastTime) {
		Calendar now = Calendar.getInstance();

		// Moves the calendar to local midnight today; set() leaves the millisecond field as it
		// was.
		now.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH),
				now.get(Calendar.DATE), 0, 0, 0);

		// Example, with midnight M: M+3h gives 1, M-5h gives 2 (within 86,400,000 ms, one day),
		// M-30h gives 3 (within two days), and M-50h gives 4. A time exactly at M, or any time a
		// full day or more ahead, fails the first test and gives 2.
		if (lastTime.getTime() - now.getTimeInMillis() > 0
				&& lastTime.getTime() - now.getTimeInMillis() < 86400000) {
			return 1;
		} else if (now.getTimeInMillis() - lastTime.getTime() <= 86400000) {
			return 2;
		} else if (now.getTimeInMillis() - lastTime.getTime() <= 172800000) {
			return 3;
		} else {
			return 4;
		}
	}

	public void addItem(MessageItem item, boolean addToPending) {
		items.add(item);
		item.topicId = topicId;
		// lastTime only moves forward, so items added out of order still leave the newest send
		// time; item.sendDate must not be null.
		if (lastTime == null || lastTime.before(item.sendDate)) {
			lastTime = item.sendDate;
		}
		// dayType 5 is never recomputed here, and MessageDateComparator relies on it.
		if (dayType != 5) {
			dayType = this.dayBucket(lastTime);
		}
		if (addToPending)
			pendingCount++;
	}

	public void setContent(String text) {
		content = text;
	}

	public void flushPending() {
		// Runs before the reset so the manager subtracts exactly the count gathered since the last
		// flush.
		MessageManager.getInstance().decreaseUnread(this.pendingCount);
		pendingCount = 0;
	}

	public void sortItems() {
		// Sorts ascending by sendDate, so the oldest item comes first.
		Collections.sort(items, itemComparator);
	}

	public boolean hasContent() {
		return !content.equalsIgnoreCase("");
	}

	public int getIdCount() {
		// A subclass getIds may return null, which counts as zero.
		long[] ids = getIds();
		return ids != null ? ids.length : 0;
	}
}
