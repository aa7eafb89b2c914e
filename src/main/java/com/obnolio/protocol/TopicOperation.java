/*
 * Decodes one topic entry of a sync reply: the topic ID, a one-byte operation, then an int count
 * of CommentOperation records.
 */
package com.obnolio.protocol;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TopicOperation implements Serializable {

	private static final long serialVersionUID = 7574133038690616426L;

	final TopicSyncRequest owner;

	public long id;
	public byte oper;
	public List<CommentOperation> comments;

	public TopicOperation(TopicSyncRequest owner) {
		this.owner = owner;
		comments = new ArrayList<CommentOperation>();
	}

	public void read(DataInputStream dis) throws IOException {
		id = dis.readLong();
		oper = dis.readByte();
		final int sz = dis.readInt();
		// A count of 0 or less leaves comments empty; each nested entry gets the same
		// TopicSyncRequest owner.
		if (sz <= 0)
			return;

		for (int i = 0; i < sz; i++) {
			CommentOperation co = new CommentOperation(owner);
			co.read(dis);
			comments.add(co);
		}
	}
}
