/*
 * Reads a send receipt: a long ID, then a send time in epoch milliseconds, where 0 means no time
 * and leaves sendTime null.
 */
package com.obnolio.protocol;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Date;

/**
 * 发送回执，收到服务器下发的回执消息<br>
 */
public class SendReceipt extends EmptyPacket {

	private static final long serialVersionUID = 2378068228634208371L;

	public long terminateID;
	public Date sendTime = null;
	
	@Override
	protected void readBody(DataInputStream dis) throws IOException {
		terminateID = dis.readLong();
		final long t = dis.readLong();
		sendTime = (t == 0 ? null : new Date(t));
	}
}
