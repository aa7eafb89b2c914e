/*
 * Sends a comment for a topic as forum ID, topic ID, comment ID and text, and reads back a single
 * comment ID.
 */
package com.obnolio.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 话题评论请求协议帧
 * 
 */
public class CommentRequest extends Packet {

	private static final long serialVersionUID = -7206846575757737760L;
	
	public long forumId;
	public long topicId;
	public long commentId;
	public String text;
	
	@Override
	protected void readBody(DataInputStream dis) throws IOException {
		commentId = dis.readLong();
	}

	@Override
	protected void writeBody(DataOutputStream dos) throws IOException {
		dos.writeLong(forumId);
		dos.writeLong(topicId);
		dos.writeLong(commentId);
		// Null text is sent as an empty string, because writeUTF cannot encode null.
		if (text == null) {
			dos.writeUTF("");
		}
		else {
			dos.writeUTF(text);
		}
	}
}
