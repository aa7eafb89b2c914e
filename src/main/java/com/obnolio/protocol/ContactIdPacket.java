/*
 * EmptyPacket subtype whose written body is only contactId, as one eight-byte long with no count
 * or other field.
 */
package com.obnolio.protocol;

import java.io.DataOutputStream;
import java.io.IOException;

/** Use this packet if you wish it contain only the ID of the contact */
public class ContactIdPacket extends EmptyPacket {
	
	public long contactId;
	
	@Override
	protected void writeBody(DataOutputStream dos) throws IOException {
		dos.writeLong(contactId);
	}	
	
	private static final long serialVersionUID = -5438047457048095194L;

}
