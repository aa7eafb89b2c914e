/*
 * Encodes a deletion request as two length-prefixed lists of long IDs, topics first and then
 * comments, with each count written as an int.
 */
package com.obnolio.protocol;

import java.io.DataOutputStream;
import java.io.IOException;

public class BatchDeleteRequest extends EmptyPacket {

	private static final long serialVersionUID = -2522144685801846447L;

	public long[] topicIDs = null;
	public long commentIDs[] = null;
	
	@Override
	protected void writeBody(DataOutputStream dos) throws IOException {
		// A null array is sent as a count of 0, giving the same bytes as an empty array.
		if (topicIDs == null) {
			dos.writeInt(0);
		}
		else {
			dos.writeInt(topicIDs.length);
			for (long id : topicIDs) {
				dos.writeLong(id);
			}
		}
		if (commentIDs == null) {
			dos.writeInt(0);
		}
		else {
			dos.writeInt(commentIDs.length);
			for (long id : commentIDs) {
				dos.writeLong(id);
			}
		}
	}
}
