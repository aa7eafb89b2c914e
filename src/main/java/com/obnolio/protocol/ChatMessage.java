/*
 * Decodes one chat message from a DataInputStream in a fixed field order. One content-type bit
 * decides whether a length field is present, and a size prefix decides whether content bytes
 * follow. A zero time and empty content both become null, and a signed byte gives the reply flag
 * three states.
 */
package com.obnolio.protocol;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.Serializable;
import java.util.Date;

/**
 * 聊天消息<br>
 *
 */
public class ChatMessage implements Serializable {
	
	private static final long serialVersionUID = -1195848796855769814L;
	/**
	 * 系统内唯一消息ID<br>
	 */
	public long messageID;
	/**
	 * 发送者ID<br>
	 */
	public long sender;
	/**
	 *  会话类型<br>
	 */
	public byte sessionType;
	/**
	 * 会话ID，取决于会话类型<br>
	 */
	public long sessionID;
	/**
	 * 内容类型，bit2 被置位时协议中带有 length 字段<br>
	 */
	public int contentType = 0;
	/**
	 * 语音消息的长度<br>
	 */
	public int length = 0;
	/**
	 * 消息创建时间<br>
	 */
	public Date date = null;
	/**
	 * 语音消息或图片消息的消息内容<br>
	 */
	public byte[] content = null;
	
	/**
	 * 代表是否为回复消息<br>
	 * 注意，此字段在协议包中是用一个字节表示的，即回复可能为空，TRUE，FALSE<br>
	 */
	public Boolean reply = null;
	/**
	 * 记录消息是否为静音消息<br>
	 */
	public boolean silent = false;
	
	public void read(DataInputStream dis) throws IOException {
		messageID = dis.readLong();
		sender = dis.readLong();
		sessionType = dis.readByte();
		sessionID = dis.readLong();
		contentType = dis.readInt();
		// Bit 0x04 marks the optional length field: contentType 5 has it set and reads length,
		// while contentType 3 does not and leaves length unchanged.
		if ((contentType & 0x04) != 0) {
			length = dis.readInt();
		}
		final long t = dis.readLong();
		date = (t == 0 ? null : new Date(t));
		final int sz = dis.readInt();
		if (sz > 0) {
			content = readContent(dis, sz);
		} else {
			content = null;
		}
		final byte b = dis.readByte();
		// Negative means no reply state (null), 0 means false and any positive value means true.
		if (b < 0) {
			reply = null;
		} else if (b == 0) {
			reply = false;
		} else {
			reply = true;
		}
		silent = dis.readBoolean();
	}

	private static byte[] readContent(DataInputStream dis, int sz) throws IOException {
		// The buffer is capped at 8192 bytes and the output grows only as bytes arrive, so sz
		// 20000 is read as 8192, 8192 and 3616. A stream that ends early throws EOFException.
		final byte[] buf = new byte[Math.min(sz, 8192)];
		final ByteArrayOutputStream out = new ByteArrayOutputStream(buf.length);
		int remaining = sz;
		while (remaining > 0) {
			final int n = dis.read(buf, 0, Math.min(remaining, buf.length));
			if (n < 0) {
				throw new EOFException();
			}
			out.write(buf, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

}
