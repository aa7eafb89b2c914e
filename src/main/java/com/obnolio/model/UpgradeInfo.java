/*
 * Checks for a newer client: writeBody sends the current version code and version string, and
 * readBody decodes the reply, where four upgrade fields sit between a leading flag and two
 * trailing URLs.
 */
package com.obnolio.model;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import com.obnolio.protocol.Packet;

/**
 * 升级信息
 * 
 */
public class UpgradeInfo extends Packet {
	private static final long serialVersionUID = -506356159896810559L;

	public int version;
	public String vesionNum;

	public boolean bUpgrade;
	public byte upgradeType;
	/**
	 * 最新的版本号
	 */
	public String lastVesionNum;
	/**
	 * 升级提示信息
	 */
	public String upgradeText;
	public String upgradeURL;

	public String appURL;
	public String pxURL;

	@Override
	protected void writeBody(DataOutputStream out) throws IOException {
		out.writeInt(version);
		out.writeUTF(vesionNum);
	}

	@Override
	protected void readBody(DataInputStream in) throws IOException {
		bUpgrade = in.readBoolean();
		// The upgrade fields are on the wire only when the flag is true; otherwise they keep their
		// earlier values and appURL follows straight after the flag.
		if (bUpgrade) {
			upgradeType = in.readByte();
			lastVesionNum = in.readUTF();
			upgradeText = in.readUTF();
			upgradeURL = in.readUTF();
		}
		appURL = in.readUTF();
		pxURL=in.readUTF();
	}

}
