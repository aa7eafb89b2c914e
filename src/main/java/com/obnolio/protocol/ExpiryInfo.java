/*
 * Reads a single expiry timestamp; zero decodes as null, and any other value becomes a Date of
 * those milliseconds.
 */
package com.obnolio.protocol;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Date;

public class ExpiryInfo extends EmptyPacket {
	private static final long serialVersionUID = 1328345752750663084L;

	public Date expireTime = null;

	@Override
	protected void readBody(DataInputStream in) throws IOException {
		long l = in.readLong();
		expireTime = l == 0 ? null : new Date(l);
	}

}
