/*
 * Reads a receipt made of a long ID and a receive time in epoch milliseconds; a time of 0 leaves
 * receiveTime null.
 */
package com.obnolio.protocol;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Date;

/**
 * 消息接收回执<br>
 * 用来回执消息的接收时间<br>
 *
 */
public class ReceiveReceipt extends EmptyPacket {
	
	private static final long serialVersionUID = 3607565582860615097L;

	public long terminateID;
	public Date receiveTime = null;
	
	@Override
	protected void readBody(DataInputStream dis) throws IOException {
		terminateID = dis.readLong();
		final long t = dis.readLong();
		receiveTime = (t == 0 ? null : new Date(t));
	}

}
