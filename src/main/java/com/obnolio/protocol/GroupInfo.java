/*
 * Group profile packet whose read body is the group ID then the name, while the written body
 * carries only the name, so a groupId set before writing is not sent.
 */
package com.obnolio.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** 群资料信息 */
public class GroupInfo extends Packet {
	
	@Override
	protected void readBody(DataInputStream dis) throws IOException {
		groupId = dis.readLong();
		groupName = dis.readUTF();
	}	
	
	@Override
	protected void writeBody(DataOutputStream dos) throws IOException {
		dos.writeUTF(groupName);
	}

	private static final long serialVersionUID = -945581857329272819L;

	public long groupId;
	
	/** 群组名称 */
	public String groupName;
	
}
