/*
 * Queries a forum's topics: writeBody sends forum id, mode and topic id, and readBody reads the
 * returned mode, then a count of ForumTopicOperation entries, each given this list as its owner.
 */
package com.obnolio.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ForumTopicList extends Packet {
	private static final long serialVersionUID = -9110402685846791298L;

	public byte mode;
	public long forumId;
	public long topicId;

	public List<ForumTopicOperation> topics = new ArrayList<ForumTopicOperation>();

	@Override
	protected void readBody(DataInputStream in) throws IOException {
		mode = in.readByte();

		// The count is a signed byte, so at most 127 topics arrive; zero or negative adds none,
		// and new entries are appended to whatever topics already holds.
		byte n = in.readByte();
		if (n > 0) {
			for (int i = 0; i < n; i++) {
				ForumTopicOperation t = new ForumTopicOperation(this);
				t.readFrom(in);
				topics.add(t);
			}
		}
	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException {
		out.writeLong(forumId);
		out.writeByte(mode);
		out.writeLong(topicId);
	}

}
