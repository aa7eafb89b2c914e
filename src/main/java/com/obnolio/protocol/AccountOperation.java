/*
 * Encodes account operations chosen by operaType. writeBody sends the type byte and then the
 * strings that type needs. readBody decodes a reply body only for type 3; for any other type it
 * reads just the type byte.
 */
package com.obnolio.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class AccountOperation extends Packet {
	private static final long serialVersionUID = 7002623310916824192L;
	
	public byte operaType;
	
	// 客户端用到的参数
	public String pwd;
	public String newPhone;
	public String newPwd;
	public String newConfirmPwd;
	public String verifyCode;
	
	// 服务器端返回的响应参数
	public boolean bSuccess;
	public String resContent;
	
	public AccountOperation(){
		
	}

	@Override
	protected void readBody(DataInputStream dis) throws IOException {
		operaType = dis.readByte();
		
		// A type 3 reply is a success flag, followed by a message string only when the operation
		// failed.
		switch(operaType){
		case 3:
			bSuccess = dis.readBoolean();
			if(!bSuccess){
				resContent = dis.readUTF();
			}
			break;
		}
		
	}

	@Override
	protected void writeBody(DataOutputStream dos) throws IOException {
		dos.writeByte(operaType);
		
		// Null strings are sent as empty strings. A type outside 1 to 7 sends only its byte.
		switch(operaType){
		case 1:
			dos.writeUTF(pwd == null ? "" : pwd);
			break;
		case 2:
		case 5:
			dos.writeUTF(newPhone == null ? "" : newPhone);
			break;
		case 3:
		case 6:
			dos.writeUTF(verifyCode == null ? "" : verifyCode);
			break;
		case 4:
			dos.writeUTF(pwd == null ? "" : pwd);
			dos.writeUTF(newPwd == null ? "" : newPwd);
			dos.writeUTF(newConfirmPwd == null ? "" : newConfirmPwd);
			break;
		case 7:
			dos.writeUTF(newPwd == null ? "" : newPwd);
			dos.writeUTF(newConfirmPwd == null ? "" : newConfirmPwd);
			break;
		}
		
	}

}
