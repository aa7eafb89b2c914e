/*
 * Holds one comment entry of a forum listing: readFrom takes an 8-byte id and then a one-byte oper
 * value. The constructor keeps the enclosing topic list.
 */
package com.obnolio.protocol;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.Serializable;

public class ForumCommentOperation implements Serializable {
	private static final long serialVersionUID = 2533832354387448702L;

	public long id;
	public byte oper;

	/**
	 * The owning topic list, passed down from ForumTopicOperation.
	 */
	final ForumTopicList forum;

	public ForumCommentOperation(ForumTopicList forum) {
		this.forum = forum;
	}

	public void readFrom(DataInputStream in) throws IOException {
		id = in.readLong();
		oper = in.readByte();
	}

}
