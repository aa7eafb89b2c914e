/*
 * Requests a page of records by position, page size and parent ID. The reply is a byte count
 * followed by that many RecordItem entries.
 */
package com.obnolio.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 通话记录/系统消息服务协议包
 */
public class RecordPage extends EmptyPacket {
	private static final long serialVersionUID = 244296644703255963L;

	public int					position = 0;
	public byte					length = 10;
	public long					parentID = 0;
	public RecordItem[]			records = null;
	
	public RecordPage(){
	}
	
	@Override
	protected void readBody(DataInputStream dis) throws IOException {
		byte n = dis.readByte();
		if(n > 0){
			records = new RecordItem[n];
			for(int i=0;i<n;++i){
				// Each item gets this page as its parent before reading its own fields. A count of
				// zero or less leaves records null.
				records[i] = new RecordItem(this);
				records[i].readFrom(dis);
			}
		}
		else {
			records = null;
		}
	}

	@Override
	protected void writeBody(DataOutputStream dos) throws IOException {
		dos.writeInt(position);
		dos.writeByte(length);
		dos.writeLong(parentID);
	}
	
}
