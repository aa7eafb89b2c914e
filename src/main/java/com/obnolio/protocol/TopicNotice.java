/*
 * Identifies one topic notice by forum ID and topic ID, read as two longs in that order.
 */
package com.obnolio.protocol;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.Serializable;

public class TopicNotice implements Serializable{
	private static final long serialVersionUID = -8287370926221801792L;
	
	public long forumID;
	public long topicID;
	
	public void readFrom(DataInputStream dis) throws IOException{
		forumID = dis.readLong();
		topicID = dis.readLong();
	}
}
