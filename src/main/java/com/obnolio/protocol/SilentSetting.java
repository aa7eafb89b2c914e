/*
 * Sends isSilent as a single boolean byte, which is the whole request body.
 */
package com.obnolio.protocol;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 免打扰设置
 */
public class SilentSetting extends EmptyPacket {
	private static final long serialVersionUID = 2901004458250307725L;

	public boolean			isSilent = false;

	@Override
	protected void writeBody(DataOutputStream dos) throws IOException {
		dos.writeBoolean(isSilent);
	}

}
