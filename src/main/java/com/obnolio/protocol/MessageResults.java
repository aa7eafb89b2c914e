/*
 * Sends three id lists, for originating messages, terminating messages and sessions, and reads
 * back a result byte for each id. Outgoing data comes from the arrays, while incoming results fill
 * the maps; reading never fills the arrays. Each section is an int count followed by entries, in
 * the same order both ways.
 */
package com.obnolio.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 
 * @说明 消息与会话状态数据包
 * 
 */
public class MessageResults extends EmptyPacket {

	private static final long serialVersionUID = 192413453741602204L;

	public long[] originateMessageIDs = null;
	/**
	 * Keyed by message id; null after a read whose count is zero or less.
	 */
	public Map<Long, Byte> originateResults = null;

	public long[] terminateMessageIDs = null;
	public Map<Long, Byte> terminateResults = null;

	public SessionKey[] sessions = null;
	/**
	 * Keyed by the decoded SessionKey, so lookups depend on how SessionKey compares keys.
	 */
	public Map<SessionKey, Byte> sessionResults = null;

	@Override
	protected void readBody(DataInputStream ds) throws IOException {
		int count = ds.readInt();
		// Entries are id and result byte pairs; a repeated id overwrites the earlier result, so
		// the map can hold fewer than count entries.
		if (count > 0) {
			originateResults = new ConcurrentHashMap<Long, Byte>();
			for (int i = 0; i < count; i++) {
				long messageId = ds.readLong();
				byte result = ds.readByte();
				originateResults.put(messageId, result);
			}
		} else {
			originateResults = null;
		}

		count = ds.readInt();
		if (count > 0) {
			terminateResults = new ConcurrentHashMap<Long, Byte>();
			for (int i = 0; i < count; i++) {
				long messageId = ds.readLong();
				byte result = ds.readByte();
				terminateResults.put(messageId, result);
			}
		} else {
			terminateResults = null;
		}

		count = ds.readInt();
		if (count > 0) {
			sessionResults = new ConcurrentHashMap<SessionKey, Byte>();
			for (int i = 0; i < count; i++) {
				// Each key is decoded by SessionKey itself before its result byte is read.
				SessionKey session = new SessionKey();
				session.readFrom(ds);
				byte result = ds.readByte();
				sessionResults.put(session, result);
			}
		} else {
			sessionResults = null;
		}
	}

	@Override
	protected void writeBody(DataOutputStream ds) throws IOException {
		// A null array is written as count 0, the same as an empty one.
		if (originateMessageIDs == null) {
			ds.writeInt(0);
		} else {
			ds.writeInt(originateMessageIDs.length);
			for (long id : originateMessageIDs) {
				ds.writeLong(id);
			}
		}

		if (terminateMessageIDs == null) {
			ds.writeInt(0);
		} else {
			ds.writeInt(terminateMessageIDs.length);
			for (long id : terminateMessageIDs) {
				ds.writeLong(id);
			}
		}

		if (sessions == null) {
			ds.writeInt(0);
		} else {
			ds.writeInt(sessions.length);
			for (SessionKey session : sessions) {
				session.writeTo(ds);
			}
		}
	}
}
