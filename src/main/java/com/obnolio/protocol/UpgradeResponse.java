/*
 * Sends the client's int version and version string, then reads whether an upgrade exists; three
 * more strings are read only when it does.
 */
package com.obnolio.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 软件升级请求协议帧
 * 
 */
public class UpgradeResponse extends Packet {

	private static final long serialVersionUID = -3565212225899658107L;

	public int version;
	public String vesionNum;

	public boolean bUpgrade;
	public String lastVesionNum;
	public String upgradeText;
	public String upgradeURL;

	@Override
	protected void readBody(DataInputStream dis) throws IOException {
		bUpgrade = dis.readBoolean();
		if (bUpgrade) {
			lastVesionNum = dis.readUTF();
			upgradeText = dis.readUTF();
			upgradeURL = dis.readUTF();
		}
	}

	@Override
	protected void writeBody(DataOutputStream dos) throws IOException {
		dos.writeInt(version);
		// vesionNum must be non-null, because writeUTF cannot encode null.
		dos.writeUTF(vesionNum);
	}
}
