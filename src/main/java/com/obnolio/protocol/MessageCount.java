/*
 * Asks for the unread count under parentID. The request is that one long, and the reply is one int
 * stored in totalCount.
 */
package com.obnolio.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 未读消息数目服务请求/响应包
 */
public class MessageCount extends EmptyPacket {
	private static final long serialVersionUID = 7667496409833665052L;
	public long		parentID = 0;
	public int		totalCount = 0;
	
	@Override
	protected void readBody(DataInputStream dis) throws IOException {
		totalCount = dis.readInt();
	}

	@Override
	protected void writeBody(DataOutputStream dos) throws IOException {
		dos.writeLong(parentID);
	}
	
}
