/*
 * Outbound request naming the guest ID and a verification string, written as a long then a UTF
 * string, with null sent as empty.
 */
package com.obnolio.protocol;

import java.io.DataOutputStream;
import java.io.IOException;

public class FriendVerifyRequest extends EmptyPacket {
	public long guest;
	public String verifyStr;
	@Override
	protected void writeBody(DataOutputStream dos) throws IOException {
		dos.writeLong(guest);
		dos.writeUTF(verifyStr == null ? "" : verifyStr);
	}	
	private static final long serialVersionUID = 6104061016771733943L;
}
