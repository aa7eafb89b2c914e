/*
 * Asks to create a group by sending its UTF name, an int member count and one long per contact id,
 * and reads back only the new group's id.
 */
package com.obnolio.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 创建群组
 * 
 * 
 */
public class GroupCreate extends Packet {

	private static final long serialVersionUID = 8502593123228317315L;

	public String groupName;
	public long[] contactIds;
	public long groupId;

	@Override
	protected void readBody(DataInputStream ds) throws IOException {
		this.groupId = ds.readLong();
	}

	@Override
	protected void writeBody(DataOutputStream ds) throws IOException {
		ds.writeUTF(groupName);

		// A null contact list is sent as count 0, so the group is created with no listed members.
		int count = contactIds != null ? contactIds.length : 0;
		ds.writeInt(count);

		if (count > 0) {
			for (int i = 0; i < count; i++) {
				ds.writeLong(contactIds[i]);
			}
		}
	}

}
