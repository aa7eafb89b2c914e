/*
 * Sends a message ID plus optional text; the reply holds only the ID.
 */
package com.obnolio.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 消息内容服务请求/响应包
 */
public class MessageContent extends EmptyPacket {
	private static final long serialVersionUID = -1427883424799797752L;

	public long		messageID = 0;
	public String	content = null;
	
	@Override
	protected void readBody(DataInputStream dis) throws IOException {
		messageID = dis.readLong();
	}

	@Override
	protected void writeBody(DataOutputStream dos) throws IOException {
		dos.writeLong(messageID);
		if(content == null){
			dos.writeByte(0);
		}
		else{
			// The marker byte is 0 only for null content. Otherwise it is the length's low byte,
			// or 1 when that byte is 0, so a length of 256 or 0 gives 1.
			dos.writeByte((content.length() & 0xFF) == 0 ? 1 : content.length());
			dos.writeUTF(content);
		}
	}

}
