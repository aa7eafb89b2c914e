/*
 * Sends a message envelope and reads the answer about it. The request lists the receivers,
 * describes the content, sends the raw content bytes and ends with msgtype. The reply returns the
 * IDs and the session, a map of IDs to times, and a receive time.
 */
package com.obnolio.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 消息信封服务请求/响应包
 */
public class MessageEnvelope extends EmptyPacket{
	private static final long serialVersionUID = 2038497706528516132L;
	
	public int					msgtype;
	public Map<Long, Long>		terminateMessageIDs = null;
	
	public long	 				clientMessageID = 0;
	public long					originateMessageID;
	public byte					sessionType;
	public long					sessionID;
	public byte					receiverType;
	public long[]				receiverIDs = null;
	public int					medal = 0;
	
	public int					contentType;
	public String				suffix = null;
	public int					length = 0;
	public byte[]				content = null;
	
	//接收部分
	public Date					recvTime = null;
	
	public MessageEnvelope(){
	}
	
	@Override
	protected void readBody(DataInputStream dis) throws IOException {
		clientMessageID = dis.readLong();
		originateMessageID = dis.readLong();
		sessionType = dis.readByte();
		sessionID = dis.readLong();
		// A count of 0 or less leaves terminateMessageIDs null, not an empty map. Likewise a
		// stored time of 0 gives a null recvTime.
		short n = dis.readShort();
		if(n > 0){
			terminateMessageIDs = new ConcurrentHashMap<Long, Long>();
			for(int i=0;i<n;++i){
				long id = dis.readLong();
				long time = dis.readLong();
				terminateMessageIDs.put(id, time);
			}
		}
		else {
			terminateMessageIDs = null;
		}
		long t = dis.readLong();
		recvTime = t == 0 ? null : new Date(t);
	}

	@Override
	protected void writeBody(DataOutputStream dos) throws IOException {
		dos.writeLong(clientMessageID);
		dos.writeByte(receiverType);
		if(receiverIDs == null){
			dos.writeShort(0);
		}
		else{
			dos.writeShort(receiverIDs.length);
			for(long id : receiverIDs){
				dos.writeLong(id);
			}
		}
		dos.writeInt(contentType);
		// Bits 2 and 4 of contentType select optional fields. Either bit adds suffix, and bit 4
		// also adds length. So type 2 sends suffix only, type 4 sends both, and type 1 sends
		// neither.
		if((contentType & 6) != 0){
			dos.writeUTF(suffix);
		}
		if((contentType & 4) != 0){
			dos.writeInt(length);
		}
		if(content == null){
			dos.writeInt(0);
		}
		else{
			dos.writeInt(content.length);
			dos.write(content);
		}
		dos.writeInt(msgtype);
	}
	
}
