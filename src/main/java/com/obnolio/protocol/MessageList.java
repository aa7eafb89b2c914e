/*
 * Asks for up to count messages and reads back how many remain, plus the messages returned.
 */
package com.obnolio.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 消息列表服务请求和响应包
 */
public class MessageList extends EmptyPacket {
	private static final long serialVersionUID = 112306927658657982L;

	public int			remain = 0;
	public byte			count = 10;
	public ChatMessage[]	messages = null;
	
	@Override
	protected void readBody(DataInputStream dis) throws IOException {
		remain = dis.readInt();
		// A count of zero or less leaves messages null rather than empty; this includes any byte
		// above 127.
		int count = dis.readByte();
		if (count > 0) {
			messages = new ChatMessage[count];
			for(int i=0;i<count;++i){
				messages[i] = new ChatMessage();
				messages[i].read(dis);
			}
		}
		else {
			messages = null;
		}
	}

	@Override
	protected void writeBody(DataOutputStream dos) throws IOException {
		dos.writeByte(count);
	}

}
