/*
 * Keeps an in-memory list of SyncSession objects and mirrors it to message_sync_session_table in
 * the database taken once at construction. loadSessions replaces the list with one user's rows,
 * and saveSessions writes every listed session back with replace inside one transaction.
 * removeSession changes only the list, so its row stays in the table until deleteSession or
 * resetSyncSession removes it. findSessionByTopic queries the table directly and attaches ids from
 * MessageManager's topic. resetSyncSession deletes the logged-in user's rows and empties the list.
 */
package com.obnolio.xiaoxuntong.chat.message;

import android.content.ContentValues;
import android.database.Cursor;

import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.cq.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class SyncSessionStore {

	private static SyncSessionStore instance = null;

	private List<SyncSession> sessions = null;
	private SQLiteDatabase db = null;
	public int syncCount = 0;

	private SyncSessionStore() {
		sessions = new ArrayList<SyncSession>();
		db = DatabaseHelper.getDatabase();
	}

	public static SyncSessionStore getInstance() {
		if (instance == null)
			instance = new SyncSessionStore();
		return instance;
	}

	public SyncSession findSession(int index, byte type) {
		SyncSession session = null;
		// Returns the first session matching both index and type. session is reset to null after
		// each miss, so a loop that finds nothing returns null.
		for (int i = 0; i < sessions.size(); i++) {
			session = sessions.get(i);
			if (session.getIndex() == index && session.getType() == type) {
				break;
			}
			session = null;
		}
		return session;
	}

	public SyncSession findSessionByTopic(long userId, long topicId) {
		SyncSession session = null;
		com.obnolio.xiaoxuntong.cq.util.Log.notice("dcc",
				"getSessionByTopic userId=" + userId + ", topicId=" + topicId);

		// A topicId of 0 or less skips the query and returns null.
		if (topicId > 0) {
			Cursor cur = db.rawQuery(
					"select * from message_sync_session_table where userId=? and "
							+ "message_sync_session_topic_id=?", new String[] {
							String.valueOf(userId), String.valueOf(topicId) });
			if (cur != null) {
				if (cur.moveToNext()) {
					// Columns are read by position (index at 1, type at 2, topic id at 3 in
					// loadSessions), so the table's column order matters. The type is stored as
					// text and parsed as a byte, and a non-numeric or out-of-range value throws
					// NumberFormatException.
					int index = cur.getInt(1);
					byte type = Byte.parseByte(cur.getString(2));
					com.obnolio.xiaoxuntong.cq.util.Log
							.notice("dcc", "getSessionByTopic sessionIndex="
									+ index + ", sessionType=" + type);
					session = new SyncSession(index, type, topicId, userId);
					ChatTopic topic = MessageManager.getInstance()
							.getTopicById(topicId);
					// If MessageManager has no such topic, ids stays null.
					if (topic != null)
						session.setIds(topic.getIds());
				}
				cur.close();
			}
		}
		return session;
	}

	public void loadSessions(long userId) {
		Cursor cursor = db
				.rawQuery(
						"select * from message_sync_session_table where userId=?",
						new String[] { String.valueOf(userId) });
		if (cursor != null) {
			SyncSession session = null;
			// Cleared only when a cursor comes back, so a null cursor keeps the previous list.
			sessions.clear();
			while (cursor.moveToNext()) {
				int index = cursor.getInt(1);
				byte type = Byte.parseByte(cursor.getString(2));
				long topicId = cursor.getLong(3);
				session = new SyncSession(index, type, topicId, userId);
				sessions.add(session);
			}
			cursor.close();
		}
	}

	/**
	 * Writes the session's current topicId to the row matched by user, index and type; call it
	 * after setTopicId so the table follows the object.
	 */
	public void updateTopicId2(SyncSession session) {
		com.obnolio.xiaoxuntong.cq.util.Log.notice("dcc", "updateTopicId()");
		ContentValues values = new ContentValues();
		values.put("message_sync_session_topic_id",
				Long.valueOf(session.getTopicId()));
		db.update(
				"message_sync_session_table",
				values,
				"userId=? and message_sync_session_index=? and message_sync_session_type=?",
				new String[] { String.valueOf(session.getUserId()),
						String.valueOf(session.getIndex()),
						String.valueOf(session.getType()) });
	}

	public List<SyncSession> getSessions() {
		return sessions;
	}

	public void deleteSession(SyncSession session) {
		// The topic id is also matched, so a row whose stored topic id differs from the object's
		// is not deleted; the in-memory list is not touched.
		db.execSQL(
				"delete from message_sync_session_table where userId=? and "
						+ "message_sync_session_index=? and message_sync_session_type=? and "
						+ "message_sync_session_topic_id=?", new String[] {
						String.valueOf(session.getUserId()),
						String.valueOf(session.getIndex()),
						String.valueOf(session.getType()),
						String.valueOf(session.getTopicId()) });
	}

	public void saveSessions() {
		db.beginTransaction();
		for (int i = 0; i < sessions.size(); ++i) {
			SyncSession session = sessions.get(i);

			ContentValues values = new ContentValues();
			// Key example: user 42, index 3, type 1 gives "42_3_1". replace() inserts a row, or
			// overwrites the row that conflicts on a unique constraint.
			values.put(
					"message_sync_session_key",
					String.valueOf(session.getUserId()) + "_"
							+ String.valueOf(session.getIndex()) + "_"
							+ session.getType());
			values.put("userId", Long.valueOf(session.getUserId()));
			values.put("message_sync_session_index",
					Integer.valueOf(session.getIndex()));
			values.put("message_sync_session_type",
					Byte.valueOf(session.getType()));
			values.put("message_sync_session_topic_id",
					Long.valueOf(session.getTopicId()));

			db.replace("message_sync_session_table", null, values);
		}
		// Marking success before endTransaction is what commits the writes; without it they roll
		// back.
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	public void removeSession(SyncSession session1) {
		// Matches on index and type only. Breaking right after remove() stops the for-each
		// iterator from taking a next step, which would throw ConcurrentModificationException.
		for (SyncSession session2 : sessions)
			if (session1.getIndex() == session2.getIndex()
					&& session1.getType() == session2.getType()) {
				sessions.remove(session2);
				break;
			}
	}

	public void resetSyncSession() {
		com.obnolio.xiaoxuntong.cq.util.Log
				.notice("dcc", "resetSyncSession");

		// Uses the user currently logged in through UserDirectoryManager, so only that user's rows
		// are deleted.
		long userId = UserDirectoryManager.getInstance().getSession().getUserId();

		if (db != null) {
			com.obnolio.xiaoxuntong.cq.util.Log.notice("dcc",
					"clear session db");
			db.execSQL(
					"delete from message_sync_session_table where userId=?",
					new String[] { String.valueOf(userId) });
		}

		if (sessions != null)
			sessions.clear();
	}
}
