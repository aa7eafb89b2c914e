/*
 * Reads a message ID and an optional text.
 */
package com.obnolio.protocol;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 消息内容的返回帧<br>
 *
 */
public class MessageContentResponse extends EmptyPacket {

	private static final long serialVersionUID = -2106819377386678482L;
	public long messageID = 0L;
	public String content = null;
	
	@Override
	protected void readBody(DataInputStream dis) throws IOException {
		messageID = dis.readLong();
		// A flag byte of 0 means no text follows and content is null; any other value is followed
		// by a UTF string.
		content = (dis.readByte() == 0 ? null : dis.readUTF());
	}
}
