/*
 * Carries a card recharge request and its reply, with the layout chosen by channel. The request
 * holds only channel 2 or channel 3 fields. The reply starts with id and channel, then the
 * channel-specific part.
 */
package com.obnolio.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * 充值卡充值协议包
 */
public class CardRecharge extends EmptyPacket {
	private static final long serialVersionUID = -6792505212018476601L;
	
	public byte		channel;
	public String	serial = null;
	public String	passwd = null;
	public long		id = 0;
	public int		denominationID;
	public byte		provider;
	
	public short	code = 0;
	public String	desc = null;
	public Date		expireTime = null;
	
	@Override
	protected void readBody(DataInputStream dis) throws IOException {
		long t = 0;
		id = dis.readLong();
		channel = dis.readByte();
		// A channel 2 reply carries only an expiry time. A channel 3 reply carries a status code,
		// then an expiry time on 200 or a description otherwise. A stored time of 0 gives a null
		// expireTime.
		switch(channel){
		case 2:
			t = dis.readLong();
			expireTime = t == 0 ? null : new Date(t);
			break;
		case 3:
			code = dis.readShort();
			if(code == 200){
				t = dis.readLong();
				expireTime = t == 0 ? null : new Date(t);
			}
			else{
				desc = dis.readUTF();
			}
			break;
		}
	}

	@Override
	protected void writeBody(DataOutputStream dos) throws IOException {
		dos.writeByte(channel);
		switch(channel){
		case 2:
			dos.writeUTF(serial);
			dos.writeUTF(passwd);
			break;
		case 3:
			dos.writeInt(denominationID);
			dos.writeUTF(serial);
			dos.writeUTF(passwd);
			dos.writeByte(provider);
			break;
		}
	}

}
