/*
 * Reads a topic reminder as two longs: the forum ID, then the topic ID.
 */
package com.obnolio.protocol;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 提醒者和关注者的话题提醒<br>
 *
 */
public class TopicReference extends EmptyPacket {

	private static final long serialVersionUID = -7757339570353969830L;

	public long forumID;
	public long topicID;
	
	@Override
	protected void readBody(DataInputStream dis) throws IOException {
		forumID = dis.readLong();
		topicID = dis.readLong();
	}
}
