/*
 * Packet carrying a single group ID, read and written as one eight-byte long, so both directions
 * use the same body.
 */
package com.obnolio.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class GroupIdRequest extends Packet {
	@Override
	protected void readBody(DataInputStream dis) throws IOException {
		groupId = dis.readLong();
	}	
	
	@Override
	protected void writeBody(DataOutputStream dos) throws IOException {
		dos.writeLong(groupId);
	}

	private static final long serialVersionUID = -2526294012302218120L;

	public long groupId;

}
