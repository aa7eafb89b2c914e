/*
 * Decodes one receiver's status for a message: IDs, a received flag, a three-state reply flag and
 * optional text.
 */
package com.obnolio.protocol;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.Serializable;

public class MessageStatus implements Serializable {

	private static final long serialVersionUID = -8707715882086195735L;

	public long messageID;
	public long receiver;
	public boolean isReceived = false;
	public Boolean isReply = null;
	public String content = null;
	
	public void read(DataInputStream dis) throws IOException {
		messageID = dis.readLong();
		receiver = dis.readLong();
		isReceived = dis.readBoolean();
		byte b = dis.readByte();
		// Negative gives null, 0 gives false and positive gives true, so byte 1 yields true.
		isReply = (b < 0 ? null : (b == 0 ? false : true));
		byte flag = dis.readByte();
		// The string is read only when the flag byte is nonzero.
		content = (flag == 0 ? null : dis.readUTF());
	}
}
