/*
 * Pairs a session type with a session ID. readFrom and writeTo use the same 9-byte layout, type
 * byte first, so the output of one is the input of the other.
 */
package com.obnolio.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

/**
 * 会话ID
 */
public class SessionKey implements Serializable {
	private static final long serialVersionUID = -6972220608318626785L;
	
	public long			sessionID;
	public byte			sessionType;
	
	public SessionKey(){
	}
	
	public void readFrom(DataInputStream dis) throws IOException{
		sessionType = dis.readByte();
		sessionID = dis.readLong();
	}
	
	public void writeTo(DataOutputStream dos) throws IOException{
		dos.writeByte(sessionType);
		dos.writeLong(sessionID);
	}
	
}
