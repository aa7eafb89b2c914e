/*
 * Parses one topic entry: an id, an oper byte, then an int count of comment entries, each read in
 * turn by ForumCommentOperation and handed the same owning ForumTopicList.
 */
package com.obnolio.protocol;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ForumTopicOperation implements Serializable {
	private static final long serialVersionUID = 7574133038690616426L;

	public long id;
	public byte oper;

	public List<ForumCommentOperation> comments;

	final ForumTopicList forum;

	public ForumTopicOperation(ForumTopicList forum) {
		this.forum = forum;
		comments = new ArrayList<ForumCommentOperation>();
	}

	public void readFrom(DataInputStream in) throws IOException {
		id = in.readLong();
		oper = in.readByte();

		// Unlike the topic count, this count is a 4-byte int; zero or negative reads no comments.
		int n = in.readInt();
		if (n > 0) {
			for (int i = 0; i < n; i++) {
				ForumCommentOperation c = new ForumCommentOperation(forum);
				c.readFrom(in);
				comments.add(c);
			}
		}
	}

}
