/*
 * Sends a body made of a single long terminateID, which DataOutputStream writes as eight
 * big-endian bytes.
 */
package com.obnolio.protocol;

import java.io.DataOutputStream;
import java.io.IOException;

public class TerminateRequest extends EmptyPacket {

	private static final long serialVersionUID = 8023731209704964796L;

	public long terminateID;
	
	@Override
	protected void writeBody(DataOutputStream dos) throws IOException {
		dos.writeLong(terminateID);
	}
}
