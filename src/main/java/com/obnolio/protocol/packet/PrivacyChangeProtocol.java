/*
 * Carries three privacy toggles and writes them as this packet's body, one byte each via
 * writeBoolean.
 */
package com.obnolio.protocol.packet;

import com.obnolio.protocol.EmptyPacket;

import java.io.DataOutputStream;
import java.io.IOException;

public class PrivacyChangeProtocol extends EmptyPacket {

	private static final long serialVersionUID = 7558254117280572059L;

	public boolean bAddFriendCheck;
	public boolean bSearchPhoneCheck;
	public boolean bTeacherPhoneShow;
	
	@Override
	protected void writeBody(DataOutputStream dos) throws IOException {
		// The write order fixes the wire layout, so a reader must read the three booleans in this
		// same sequence.
		dos.writeBoolean(bAddFriendCheck);
		dos.writeBoolean(bSearchPhoneCheck);
		dos.writeBoolean(bTeacherPhoneShow);
	}	
}
