/*
 * Sends a phone number as a UTF string followed by a one-byte type; a null number is sent as an
 * empty string.
 */
package com.obnolio.protocol;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 手机号验证请求<br>
 * 
 */
public class PhoneVerifyRequest extends EmptyPacket {

	private static final long serialVersionUID = 7369382144595292655L;

	public String phoneNum;
	public byte type;
	
	@Override
	protected void writeBody(DataOutputStream dos) throws IOException {
		dos.writeUTF(phoneNum == null ? "" : phoneNum);
		dos.writeByte(type);
	}
}
