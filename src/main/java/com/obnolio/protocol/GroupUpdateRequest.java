/*
 * Outbound group update written as the group ID followed by the name, with a null name sent as an
 * empty string.
 */
package com.obnolio.protocol;

import java.io.DataOutputStream;
import java.io.IOException;

public class GroupUpdateRequest extends EmptyPacket{
	
	@Override
	protected void writeBody(DataOutputStream dos) throws IOException {
		dos.writeLong(groupId);
		dos.writeUTF(groupName == null ? "" : groupName);
	}

	private static final long serialVersionUID = -7414973259817381665L;

	public long groupId;

	public String groupName;

}
