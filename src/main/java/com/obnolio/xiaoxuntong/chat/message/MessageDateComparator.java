/*
 * Compares ChatTopics for sorting and puts them in ascending lastTime order among topics whose
 * dayType is not 5.
 */
package com.obnolio.xiaoxuntong.chat.message;

import java.util.Comparator;

public class MessageDateComparator implements Comparator<Object> {
	final MessageManager manager;

	public MessageDateComparator(MessageManager manager) {
		this.manager = manager;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return this.compareMessages((ChatTopic) lhs, (ChatTopic) rhs);
	}

	// topics with dayType 5 sort after all others
	public int compareMessages(ChatTopic lhs, ChatTopic rhs) {
		int result = 0;
		// A null topic, a null lastTime, two dayType 5 topics or equal times all give 0. Example:
		// lhs at 10:00 and rhs at 09:00, neither of dayType 5, gives 1.
		if (lhs != null && rhs != null && lhs.lastTime != null
				&& rhs.lastTime != null) {
			if (lhs.dayType != 5) {
				if (rhs.dayType == 5) {
					result = -1;
				} else {
					if (lhs.lastTime.after(rhs.lastTime)) {
						result = 1;
					} else {
						if (lhs.lastTime.before(rhs.lastTime)) {
							result = -1;
						}
					}
				}
			} else if (rhs.dayType != 5) {
				result = 1;
			}
		}
		return result;
	}
}
