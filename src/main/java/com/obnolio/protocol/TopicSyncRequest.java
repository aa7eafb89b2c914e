/*
 * Sends forum IDs with mode, topic ID and user ID, and reads back a list of TopicOperation
 * records.
 */
package com.obnolio.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TopicSyncRequest extends Packet {

	private static final long serialVersionUID = -2491265589801957503L;

	public long[] forumIds;
	public byte mode;
	public long topicId;
	public long userId;

	public List<TopicOperation> topics;

	public TopicSyncRequest() {
		topics = new ArrayList<TopicOperation>();
	}

	@Override
	protected void readBody(DataInputStream dis) throws IOException {
		mode = dis.readByte();
		// Reading takes mode first and then a one-byte count, while writeBody sends an int count
		// of forum IDs; a count of 0 or less leaves topics empty.
		byte sz = dis.readByte();
		if (sz <= 0)
			return;

		for (int i = 0; i < sz; i++) {
			TopicOperation to = new TopicOperation(this);
			to.read(dis);
			topics.add(to);
		}
	}

	@Override
	protected void writeBody(DataOutputStream dos) throws IOException {
		// A null forumIds array is sent as count 0 with no IDs after it.
		final int sz = forumIds == null ? 0 : forumIds.length;
		dos.writeInt(sz);
		for (int i = 0; i < sz; i++)
			dos.writeLong(forumIds[i]);
		dos.writeByte(mode);
		dos.writeLong(topicId);
		dos.writeLong(userId);
	}
}
