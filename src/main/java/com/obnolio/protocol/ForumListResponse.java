/*
 * Decodes a list of forums: an int count, then that many Forum records read one after another.
 */
package com.obnolio.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ForumListResponse extends Packet {

	private static final long serialVersionUID = -6065307382465358435L;
	public List<Forum> forums;

	public ForumListResponse() {
		// The list is created here so that readBody only appends to it; a count of 0 or less
		// leaves it empty rather than null.
		forums = new ArrayList<Forum>();
	}

	@Override
	protected void readBody(DataInputStream dis) throws IOException {
		final int sz = dis.readInt();
		if (sz <= 0)
			return;

		for (int i = 0; i < sz; i++) {
			Forum forum = new Forum(this);
			forum.read(dis);
			forums.add(forum);
		}
	}

	@Override
	protected void writeBody(DataOutputStream dos) {
	}
}
