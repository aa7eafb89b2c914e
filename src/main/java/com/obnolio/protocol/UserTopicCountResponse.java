/*
 * Sends a user ID and reads back a user ID followed by an int topic count.
 */
package com.obnolio.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 用户话题数目的信息返回帧
 * 
 */
public class UserTopicCountResponse extends Packet {

	private static final long serialVersionUID = 8564336235400926120L;

	public long userId;
	public int topicCount;

	/**
	 * If the reply has a nonzero error code, Packet.decode skips this method and both fields keep
	 * their defaults.
	 */
	@Override
	protected void readBody(DataInputStream dis) throws IOException {
		userId = dis.readLong();
		topicCount = dis.readInt();
	}

	@Override
	protected void writeBody(DataOutputStream dos) throws IOException {
		dos.writeLong(userId);
	}
}
