/*
 * Sends a user ID followed by a UTF token string; token must be non-null for writeUTF to succeed.
 */
package com.obnolio.protocol;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 验证用户身份请求<br>
 * 
 */
public class TokenRequest extends EmptyPacket {

	private static final long serialVersionUID = -1312967836254593839L;

	public long userId;
	public String token;
	
	@Override
	protected void writeBody(DataOutputStream dos) throws IOException {
		dos.writeLong(userId);
		dos.writeUTF(token);
	}
}
