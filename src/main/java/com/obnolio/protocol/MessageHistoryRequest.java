/*
 * Requests a page of session history. The request sends session type, index, a start time in
 * milliseconds (0 when date is null), the sort flag and the page size. The reply repeats type and
 * index, then a count and that many ChatMessage records.
 */
package com.obnolio.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * 历史消息服务请求和响应包
 */
public class MessageHistoryRequest extends EmptyPacket {
	private static final long serialVersionUID = -3373001074000025919L;
	
	public byte						sessionType = 0;
	public int						sessionIndex = 0;
	public byte						length = 10;
	public Date						date = null;
	public boolean					isAscending = false; // 是否按自然顺序
	public ChatMessage[]			messages = null; // 响应包中使用
	
	public MessageHistoryRequest(){
	}
	
	@Override
	protected void readBody(DataInputStream dis) throws IOException {
		sessionType = dis.readByte();
		sessionIndex = dis.readInt();
		// The count is a signed byte, so any value above 127 reads as negative and leaves messages
		// null.
		int count = dis.readByte();
		if(count > 0){
			messages = new ChatMessage[count];
			for(int i=0;i<count;++i){
				messages[i] = new ChatMessage();
				messages[i].read(dis);
			}
		}
		else {
			messages = null;
		}
	}
	
	@Override
	protected void writeBody(DataOutputStream dos) throws IOException {
		dos.writeByte(sessionType);
		dos.writeInt(sessionIndex);
		dos.writeLong(date == null ? 0 : date.getTime());
		dos.writeBoolean(isAscending);
		dos.writeByte(length);
	}
	
}
