/*
 * A topic of kind 200 whose ids are the array passed to its constructor.
 */
package com.obnolio.xiaoxuntong.chat.message;

public class IdListMessage extends ChatTopic {
	public long[] topicIds;

	public IdListMessage(long id, long[] topicIds) {
		super(id, (short) 200);
		this.topicIds = topicIds;
	}

	@Override
	public long[] getIds() {
		return topicIds;
	}
}
