/*
 * Same body layout as ProfileUpdateRequest: a type byte, then for type 1 the filename and
 * length-prefixed icon bytes, or for types 2 to 5 a single value. Reading takes the type and, for
 * type 1, the new avatar URL.
 */
package com.obnolio.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ProfileUpdateV2 extends Packet{
	/** 更新类型：1 头像，2 昵称，3 生日，4 性别，5 个性签名 */	
	public byte type;
	
	/** 图标文件名 */
	public String filename = "";
	/** 图标的内容，即二进制内容 */
	public byte[] content;
	/** 修改后的URL */
	public String avatarURL;
	
	/** 用户昵称 */
	public String userName;
	/** 用户生日 */
	public String birthday;
	/** 用户性别 */
	public byte sex;
	/** 用户个人描述，个性签名 */
	public String signature;

	private static final long serialVersionUID = 625899298699615569L;
	
	
	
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
		
		// write(int) sends only the low eight bits of type, matching readByte on the read side.
		dos.write(type);
		if(type == 1)
		{
			dos.writeUTF(filename);
			// E.g. a 3-byte icon writes the filename, int 3, then the 3 bytes; null or empty
			// content writes int 0 and nothing more.
			if (content!=null && content.length>0) {	
				int length = content.length;
				dos.writeInt(length);
				dos.write(content);
			}else{
				dos.writeInt(0);
			}
		}
		
		else if (type == 2) {
			dos.writeUTF(userName);
		}
		else if (type == 3) {
			dos.writeUTF(birthday);
		}
		else if (type == 4) {
			dos.writeByte(sex);
		}
		else if (type == 5) {
			dos.writeUTF(signature);
		}
	}

}
