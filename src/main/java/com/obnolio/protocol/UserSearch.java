/*
 * Sends a UTF search string and reads back one user record: guest id, avatar, name, sex, role,
 * signature and two flags.
 */
package com.obnolio.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 个人搜索
 * 
 * 
 */
public class UserSearch extends Packet {

	private static final long serialVersionUID = -6915309653542062428L;

	public String search;

	public long guest;
	public String avatarURL;
	public String userName;
	public byte sex;
	public byte role;
	public String signature;
	public boolean bExist;
	public boolean bAddFriendCheck;

	@Override
	protected void readBody(DataInputStream ds) throws IOException {
		// Fields are read in fixed wire order; the two booleans at the end are single bytes.
		this.guest = ds.readLong();
		this.avatarURL = ds.readUTF();
		this.userName = ds.readUTF();
		this.sex = ds.readByte();

		this.role = ds.readByte();
		this.signature = ds.readUTF();
		this.bExist = ds.readBoolean();
		this.bAddFriendCheck = ds.readBoolean();
	}

	@Override
	protected void writeBody(DataOutputStream ds) throws IOException {
		ds.writeUTF(search);
	}

}
