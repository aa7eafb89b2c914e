/*
 * Decodes one comment entry of a topic sync reply: a long ID followed by a one-byte operation
 * code, with a link back to the owning TopicSyncRequest.
 */
package com.obnolio.protocol;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.Serializable;

public class CommentOperation implements Serializable {

	private static final long serialVersionUID = 2533832354387448702L;

	final TopicSyncRequest owner;

	public long id;
	public byte oper;

	public CommentOperation(TopicSyncRequest owner) {
		this.owner = owner;
	}

	public void read(DataInputStream dis) throws IOException {
		id = dis.readLong();
		oper = dis.readByte();
	}
}
