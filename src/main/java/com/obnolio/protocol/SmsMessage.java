/*
 * Writes an SMS request as phone, type byte and content, in that order, sending a null phone as an
 * empty string.
 */
package com.obnolio.protocol;

import java.io.DataOutputStream;
import java.io.IOException;

public class SmsMessage extends EmptyPacket {
	private static final long serialVersionUID = 5886937833246672886L;

	public String phone;
	public byte type;
	public String content;

	@Override
	protected void writeBody(DataOutputStream out) throws IOException {
		out.writeUTF(phone == null ? "" : phone);
		out.writeByte(type);
		out.writeUTF(content);
	}

}
