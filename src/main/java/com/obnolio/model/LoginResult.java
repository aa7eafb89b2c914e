/*
 * Carries a login exchange: writeBody sends the user id, password, client version and current
 * device id, while readBody fills a different set of fields from the server's reply, so the
 * outgoing and incoming layouts do not mirror each other. DataInputStream fields carry no tags, so
 * the read order must match the sender byte for byte.
 */
package com.obnolio.model;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;

import com.obnolio.protocol.Packet;

/**
 * 登陆结果封装
 * 
 */
public class LoginResult extends Packet {
	private static final long serialVersionUID = -6298825801292688709L;
	public long userId;
	public String password;
	public int version;
	// 当前设备号
	public String currentDeviceId;
	// 上一次登陆的设备号
	public String lastDeviceId;
	// 上次登陆时间
	public Date lastLoginTime;
	public int exp = 0;
	public int level = 0;
	public boolean bSynSign = false;
	// 是否隐身
	public byte hiden = 0;
	// 上次登陆的设备是否和本设备相同
	public boolean bSameDevice;

	public int relation;
	public boolean bSynContactSign;

	public LoginResult() {

	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException {
		out.writeLong(userId);
		out.writeUTF(password);
		out.writeInt(version);
		// writeUTF throws on null, so a missing device id goes out as an empty string.
		String deviceID = currentDeviceId == null ? "" : currentDeviceId;
		out.writeUTF(deviceID);
	}

	@Override
	protected void readBody(DataInputStream in) throws IOException {
		userId = in.readLong();
		exp = in.readInt();
		level = in.readInt();
		bSynSign = in.readBoolean();
		hiden = in.readByte();
		lastDeviceId = in.readUTF();
		long l = in.readLong();
		// A zero timestamp means there was no previous login and is kept as null rather than
		// turned into a Date.
		lastLoginTime = l == 0 ? null : new Date(l);
		bSameDevice = in.readBoolean();

		relation = in.readInt();
		bSynContactSign = in.readBoolean();
	}
}
