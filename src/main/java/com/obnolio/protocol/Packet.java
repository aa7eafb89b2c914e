package com.obnolio.protocol;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

/**
 * 所有协议的父类，实现了序列化功能
 */
public abstract class Packet implements Serializable {

	/**
	 * Wire header read by decode: command short, errorCode short. Encode writes command, then pv.
	 */
	private static final long serialVersionUID = -8705775947752908827L;

	public short command; // 消息命令
	public double pv = 1.0D; // 协议版本
	public short errorCode; // 错误代码
	public String errorInfo; // 错误描述

	/**
	 * 读取协议体
	 */
	protected abstract void readBody(DataInputStream dis) throws IOException;

	/**
	 * 写协议体
	 */
	protected abstract void writeBody(DataOutputStream dos) throws IOException;

	/**
	 * 解码
	 */
	public void decode(byte[] data) {
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bais);

			// The body is read only when errorCode is 0. Otherwise a single UTF error text
			// follows.
			command = dis.readShort();
			errorCode = dis.readShort();
			if (errorCode == 0)
				readBody(dis);
			else
				errorInfo = dis.readUTF();

			bais.close();
			dis.close();
		} catch (IOException e) {
			// An IOException, including one from short data, is rethrown unchecked so that a
			// partly read packet is not taken for a valid reply.
			throw new IllegalArgumentException("Malformed packet data", e);
		}
	}

	/**
	 * 编码
	 */
	public byte[] encode() {
		byte[] buff = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream(64);
			DataOutputStream dos = new DataOutputStream(baos);
			// 写头
			dos.writeShort(command);
			// pv goes out as an 8-byte double right after command.
			dos.writeDouble(pv);
			// 写体
			writeBody(dos);
			dos.close();
			baos.close();
			// 返回
			buff = baos.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Null when encoding threw an IOException.
		return buff;
	}
}
