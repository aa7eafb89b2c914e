/*
 * Decodes a push of received messages: the receiver ID, a signed byte count, then that many
 * ChatMessage records. A count of zero or less leaves messages null.
 */
package com.obnolio.protocol;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 消息接收提醒包
 */
public class ReceivedMessages extends EmptyPacket {
	private static final long serialVersionUID = -2217559290266651061L;

	public long				receiver;
	public ChatMessage[]	messages = null;
	
	@Override
	protected void readBody(DataInputStream dis) throws IOException {
		receiver = dis.readLong();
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

}
