/*
 * Carries a contact's alias; the read body has a leading aliasPY string that the written body
 * leaves out, sending only contactId and alias.
 */
package com.obnolio.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ContactAliasUpdate extends Packet{

	private static final long serialVersionUID = -5744341392037765725L;

	public String aliasPY;
	public long contactId;
	public String alias;
	
	@Override
	protected void readBody(DataInputStream dis) throws IOException {
		aliasPY = dis.readUTF();
		contactId = dis.readLong();
		alias = dis.readUTF();
		
	}

	@Override
	protected void writeBody(DataOutputStream dos) throws IOException {
		dos.writeLong(contactId);
		// A null alias goes out as an empty string so writeUTF never receives null.
		dos.writeUTF(alias == null ? "":alias);
		
	}
	
}
