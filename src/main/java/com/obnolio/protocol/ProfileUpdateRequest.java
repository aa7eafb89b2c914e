/*
 * Profile update carrying one changed value per packet, chosen by the type byte; reading takes the
 * type and, for type 1, an avatar URL, while writing sends the type and that type's value.
 */
package com.obnolio.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ProfileUpdateRequest extends Packet{
	private static final long serialVersionUID = 625899298699615569L;
	public byte type;
	public String filename = "";
	public byte[] content;
	public String avatarURL;
	public String userName;
	public String birthday;
	public byte sex;
	public String signature;
	
	
	@Override
	protected void readBody(DataInputStream dis) throws IOException {
		type = dis.readByte();
		if(type ==1)
		{
			avatarURL = dis.readUTF();
		}
	}
	
	@Override
	protected void writeBody(DataOutputStream dos) throws IOException {
		
		// write(int) emits only the low eight bits, one byte to match the readByte used in
		// readBody.
		dos.write(type);
		if(type ==1)
		{
			dos.writeUTF(filename);
			// Null or empty content is sent as length 0 with no bytes; otherwise an int length
			// comes before the raw bytes.
			if (content!=null && content.length>0) {	
				int length = content.length;
				dos.writeInt(length);
				dos.write(content);
			}else{
				dos.writeInt(0);
			}
		}
		
		else if(type==2)
		{
			dos.writeUTF(userName);
		}
		else if(type==3)
		{
			dos.writeUTF(birthday);
		}
		else if(type==4)
		{
			dos.writeByte(sex);
		}
		else if(type==5)
		{
			dos.writeUTF(signature);
		}
	}
}
