/*
 * Group member list, read and written in one layout: the group ID, an int count, then that many
 * member IDs.
 */
package com.obnolio.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** 群成员ID列表 */
public class GroupContacts extends Packet {
	
	@Override
	protected void readBody(DataInputStream dis) throws IOException {
		groupId = dis.readLong();
		int contactsCount = dis.readInt();
		// A count of zero or less leaves contactIds unchanged, which is null on a fresh object.
		if (contactsCount > 0) {
			contactIds = new long[contactsCount];
			
			for (int i=0; i<contactsCount; i++) {
				contactIds[i] = dis.readLong();
			}
		}
	}	
	
	@Override
	protected void writeBody(DataOutputStream dos) throws IOException {
		dos.writeLong(groupId);
		
		int contactsCount = 0;
		// Null contactIds is written as count 0; e.g. {5, 8} writes int 2 then two longs.
		if (contactIds != null)
			contactsCount = contactIds.length;
		
		dos.writeInt(contactsCount);
		if (contactsCount > 0) {
			for (int i=0; i<contactsCount; i++) {
				dos.writeLong(contactIds[i]);
			}
		}
	}

	private static final long serialVersionUID = -5918403148419758338L;

	public long groupId;
	
	public long[] contactIds;
	
}
