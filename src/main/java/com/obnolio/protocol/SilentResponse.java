/*
 * Reads one boolean do-not-disturb flag. If the reply carries an error code, Packet.decode skips
 * readBody and isSilent stays false.
 */
package com.obnolio.protocol;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 免打扰状态的信息帧<br>
 */
public class SilentResponse extends EmptyPacket {

	private static final long serialVersionUID = -422003389597307610L;
	
	public boolean isSilent = false;
	
	@Override
	protected void readBody(DataInputStream dis) throws IOException {
		isSilent = dis.readBoolean();
	}
}
