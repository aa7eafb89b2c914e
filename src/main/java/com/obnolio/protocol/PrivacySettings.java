package com.obnolio.protocol;

import java.io.DataOutputStream;
import java.io.IOException;

public class PrivacySettings extends EmptyPacket {

	private static final long serialVersionUID = 7558254117280572059L;

	public boolean bAddFriendCheck;
	public boolean bSearchPhoneCheck;
	public boolean bTeacherPhoneShow;
	
	@Override
	protected void writeBody(DataOutputStream dos) throws IOException {
		dos.writeBoolean(bAddFriendCheck);
		dos.writeBoolean(bSearchPhoneCheck);
		dos.writeBoolean(bTeacherPhoneShow);
	}	
}
