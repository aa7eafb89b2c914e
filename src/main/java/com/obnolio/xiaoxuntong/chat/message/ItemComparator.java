/*
 * Orders MessageItems ascending by sendDate for ChatTopic.sortItems, with equal instants comparing
 * as 0. Object arguments are cast, so any other element type throws ClassCastException.
 */
package com.obnolio.xiaoxuntong.chat.message;

import java.util.Comparator;

public class ItemComparator implements Comparator<Object> {

	final ChatTopic owner;
	
	public ItemComparator(ChatTopic owner) {
		this.owner = owner;
	}

	@Override
	public int compare(Object item1, Object item2) {
		return compareItems((MessageItem)item1, (MessageItem)item2);
	}

	public int compareItems(MessageItem item1, MessageItem item2) {
		if (item1.sendDate.after(item2.sendDate)) {
			return 1;
		}
		else if (item1.sendDate.before(item2.sendDate)) {
			return -1;
		}
		else {
			return 0;
		}
	}
}
