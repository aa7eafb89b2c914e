/*
 * Sends a contact string and then a type byte; a null contact string is written as an empty one.
 */
package com.obnolio.protocol;

import java.io.DataOutputStream;
import java.io.IOException;

public class ContactInfo extends EmptyPacket {
	private static final long serialVersionUID = -5451343212822652397L;
	
	public String contactInfo;
	public byte type;
	
	public ContactInfo(){
		
	}
	
	@Override
	protected void writeBody(DataOutputStream dos) throws IOException {
		dos.writeUTF(contactInfo == null ? "" : contactInfo);
		dos.writeByte(type);
	}
}
