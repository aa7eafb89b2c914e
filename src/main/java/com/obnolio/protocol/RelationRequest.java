/*
 * Sends a relation request body of a one-byte type followed by an int relation value, in that
 * order.
 */
package com.obnolio.protocol;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 用户与亲属添加关系消息命令帧<br>
 * 
 */
public class RelationRequest extends EmptyPacket {

	private static final long serialVersionUID = 1L;
	
	public byte type;
	public int relation;
	
	@Override
	protected void writeBody(DataOutputStream dos) throws IOException {
		dos.writeByte(type);
		dos.writeInt(relation);
	}
}
