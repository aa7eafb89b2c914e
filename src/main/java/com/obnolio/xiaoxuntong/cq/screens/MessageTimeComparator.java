/*
 * Orders chat topics by the time of their first message, earliest first, through the raw
 * Comparator interface.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import java.util.Comparator;

import com.obnolio.xiaoxuntong.chat.message.ChatTopic;

public class MessageTimeComparator implements Comparator {

	final TopicListScreen screen;

	public MessageTimeComparator(final TopicListScreen screen) {
		this.screen = screen;
	}

	public int compareByTime(ChatTopic message1, ChatTopic message2) {
		// Stays 0 when either topic or its firstTime is null, or when the two times are equal, so
		// such topics compare as equal.
		int ret = 0;
		if (message1 != null && message2 != null && message1.firstTime != null && message2.firstTime != null) {
			if (message1.firstTime.after(message2.firstTime)) {
				ret = 1;
			} else if (message1.firstTime.before(message2.firstTime)) {
				ret = -1;
			}
		}
		return ret;
	}

	@Override
	public int compare(Object arg0, Object arg1) {
		// Elements that are not ChatTopic throw ClassCastException.
		ChatTopic message1 = (ChatTopic) arg0;
		ChatTopic message2 = (ChatTopic) arg1;
		return compareByTime(message1, message2);
	}
}
