/*
 * Sends a list of contact ids as an int count followed by one long per id; the incoming body is
 * empty, so reading consumes nothing.
 */
package com.obnolio.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 联系人ID列表
 * 
 * 
 */
public class ContactIdList extends Packet {

	private static final long serialVersionUID = -5202102664697477697L;

	public long[] contactIds;

	@Override
	protected void readBody(DataInputStream ds) {
	}

	@Override
	protected void writeBody(DataOutputStream ds) throws IOException {
		// A null array is sent as count 0, so the receiver sees an empty list rather than a
		// failure.
		int count = contactIds == null ? 0 : contactIds.length;
		ds.writeInt(count);

		if (count > 0) {
			for (int i = 0; i < count; i++) {
				ds.writeLong(contactIds[i]);
			}
		}
	}

}
