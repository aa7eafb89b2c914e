/*
 * Password change packet whose read body is only the type byte, while the written body is that
 * byte plus strings the type selects.
 */
package com.obnolio.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PasswordChange extends Packet {

	public byte operaType;
	
	public String phoneNum;
	public String verifyCode;
	public String newPwd;
	public String newPwdConfirm;
	
	@Override
	protected void readBody(DataInputStream dis) throws IOException {
		operaType = dis.readByte();
	}

	@Override
	protected void writeBody(DataOutputStream dos) throws IOException {
		dos.writeByte(operaType);
		
		// Type 1 sends the phone number, type 2 adds the verification code, and type 3 adds the
		// new password and its confirmation; other values send only the byte, and each null string
		// goes out empty.
		switch (operaType) {
		case 1:
			dos.writeUTF(phoneNum == null ? "":phoneNum);
			break;
		case 2:
			dos.writeUTF(phoneNum == null ? "":phoneNum);
			dos.writeUTF(verifyCode == null ? "":verifyCode);
			break;
		case 3:
			dos.writeUTF(phoneNum == null ? "":phoneNum);
			dos.writeUTF(newPwd == null ? "":newPwd);
			dos.writeUTF(newPwdConfirm == null ? "":newPwdConfirm);
			break;

		default:
			break;
		}
		
	}

	private static final long serialVersionUID = -7372275921333200332L;

}
