/*
 * Sends a message ID and reads back that ID followed by a count-prefixed list of MessageStatus
 * records.
 */
package com.obnolio.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 消息状态响应，客户端向服务器请求消息的发送状态或回复状态<br>
 */
public class MessageStatusResponse extends EmptyPacket {

	private static final long serialVersionUID = -7410003420461465695L;

	public long messageID = 0L;
	public MessageStatus[] status = null;
	
	@Override
	protected void readBody(DataInputStream dis) throws IOException {
		messageID = dis.readLong();
		int count = dis.readInt();
		// A count of 0 or less leaves status null, not an empty array, so any code reading status
		// must allow for null.
		if (count <= 0) {
			status = null;
		} else {
			// Entries are gathered in a list and then copied into an array of exactly count
			// elements.
			final List<MessageStatus> list = new ArrayList<MessageStatus>();
			for (int i = 0; i < count; i++) {
				final MessageStatus ms = new MessageStatus();
				ms.read(dis);
				list.add(ms);
			}
			status = list.toArray(new MessageStatus[list.size()]);
		}
	}
	
	@Override
	protected void writeBody(DataOutputStream dos) throws IOException {
		dos.writeLong(messageID);
	}
}
