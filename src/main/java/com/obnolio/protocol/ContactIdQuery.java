/*
 * Packet holding one contact ID, read and written as the same single eight-byte long, so both
 * directions share one body format.
 */
package com.obnolio.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ContactIdQuery extends Packet {
	
	public long contactId;
	
	@Override
	protected void readBody(DataInputStream dis) throws IOException {
		contactId = dis.readLong();
	}

	@Override
	protected void writeBody(DataOutputStream dos) throws IOException {
		dos.writeLong(contactId);
	}

	private static final long serialVersionUID = 2993093422184827966L;

}
