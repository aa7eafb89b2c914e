/*
 * Stores the signed-in user's chat topics and their messages in an SQLCipher database and mirrors
 * them in memory. getInstance builds one shared instance, and its constructor runs loadTopics.
 * That method creates message_table if it is missing, reads the user's topic rows, loads the
 * newest ten messages of each topic with their per-receiver state rows, fills receiver id lists
 * for kind-200 topics and then sorts. The other methods share the topics vector, the pinned subset
 * with its count, a message cache keyed by id and an unread counter. Writes go to the database
 * first, and the matching cached ReplyTarget is patched only when its message is already loaded.
 */
package com.obnolio.xiaoxuntong.chat.message;

import android.content.ContentValues;
import android.database.Cursor;

import com.obnolio.xiaoxuntong.cq.contact.BaseItem;
import com.obnolio.xiaoxuntong.cq.contact.ContactInfo;
import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.cq.database.DatabaseHelper;
import com.obnolio.xiaoxuntong.cq.util.CqUtils;
import com.obnolio.xiaoxuntong.cq.util.Log;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Vector;

import net.sqlcipher.database.SQLiteDatabase;

public class MessageManager {

	/**
	 * Assigned in loadTopics. Used there to drop kind-100 topics whose contact is unknown, and by
	 * addFriendAcceptMessage to list friends.
	 */
	private com.obnolio.xiaoxuntong.cq.contact.ContactCache contactManager;
	/**
	 * Maps message id to the loaded item and is filled by every loader and by openTopicMessage.
	 * The in-memory half of each update method depends on it, because a message that is not cached
	 * is looked up as null and skipped.
	 */
	private Map<Long, MessageItem> messageCache;
	/**
	 * Set from DatabaseHelper inside loadTopics, so it is only usable after the constructor has
	 * run.
	 */
	private SQLiteDatabase database;
	/**
	 * Every loaded topic in display order. sortTopics reorders it, and addTopicToList and pinTopic
	 * move pinned topics to the tail.
	 */
	Vector<ChatTopic> topics;
	/**
	 * Pinned subset of topics. Each member has dayType 5, and its size is tracked separately in
	 * topCount.
	 */
	Vector<ChatTopic> topTopics;
	/**
	 * Changed by increaseUnread, decreaseUnread, openTopicMessage and removeTopic. Nothing keeps
	 * it from going below zero.
	 */
	private int unreadCount = 0;
	private MessageItem currentMessage;
	private MessageItem lastMessage;
	Queue<BaseItem> pendingTasks;
	
	/**
	 * Number of pinned topics. pinTopic refuses a fourth pin, and loadTopics resets the count to
	 * zero before counting topic_is_top rows.
	 */
	private int topCount;
	ChatTopic currentTopic;
	
	/**
	 * The collections are created before loadTopics because it adds to topics and topTopics and
	 * caches every message it reads. Calling it first would dereference null fields.
	 */
	protected MessageManager() {
		Log.notice("topic", "create message manager");
		
		pendingTasks = new LinkedList<BaseItem>();
		
		topics = new Vector<ChatTopic>();
		topTopics = new Vector<ChatTopic>();
		messageCache = new HashMap<Long, MessageItem>();
		
		loadTopics();		
	}
	
	/**
	 * Returns the message_id of the first state row with this terminate id for the current user,
	 * or -1 when no row matches. getMessage(-1) returns null, so callers then skip the cache
	 * update.
	 */
	public static long findMessageIdByTerminate(SQLiteDatabase database,
			long terminateId) {
		long signedin_uid = UserDirectoryManager.getInstance().getSession().getUserId();
		Cursor cursor = (database.rawQuery(
				"select message_id from message_state_table where message_terminate_id = ?" +
				" and userId=? ", new String[] { terminateId + "" ,signedin_uid+""} ));
		long id = -1;

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			id = cursor.getLong(0);
		}

		cursor.close();

		return id;
	}
	
	/**
	 * Inserts the topic row and copies its new rowid into msg.topicId. Note that msg.messageId is
	 * what goes into topic_receiver_id. For kind 200 it also writes one topic_receiver_table row
	 * per id, so three ids give three rows. Returns the new topic id.
	 */
	public static long insertTopic(SQLiteDatabase database,  ChatTopic msg) {
		long signedin_uid = UserDirectoryManager.getInstance().getSession().getUserId();
		database.execSQL(
				"insert into topic_table(topic_name,topic_receiver_id,topic_receiver_type," +
				"topic_create_time,userId)" +
				"values (?,?,?,?,?)",
				new String[] { msg.content,  msg.messageId +"" + "", msg.kind + "", 
						CqUtils.formatDateWithPattern(msg.createdDate, "yyyy-MM-dd HH:mm:ss"), signedin_uid+"" } );
		
		// LAST_INSERT_ROWID reads the rowid of the latest insert on this connection, so no other
		// insert may run between it and the insert above.
		Cursor cursor = database.rawQuery("select LAST_INSERT_ROWID() ", null);
		cursor.moveToFirst();
		msg.topicId = cursor.getLong((0));
		cursor.close();
		
		// Only the receiver rows are inside the transaction; the topic row is already committed by
		// then. For kinds other than 200 the transaction is opened and closed with no rows in it.
		database.beginTransaction();
		if (msg.kind == 200) {
			for (int i = 0; i < msg.getIdCount(); i++) {
				database.execSQL(
						"insert into topic_receiver_table(topic_id , topic_receiver_uid , " +
						"userId)" +
						"values (?, ?, ?)",
						new Object[] { msg.topicId, msg.getIds()[i] , signedin_uid} );			
			}
		}
		database.setTransactionSuccessful();
		database.endTransaction();
		
		return msg.topicId;
	}

	static MessageManager instance;	

	/**
	 * Lazily creates the shared instance. clearCaches sets it back to null, so the next call
	 * reloads everything from the database for whichever user is signed in then.
	 */
	public static MessageManager getInstance() {
		if (instance == null) {
			instance = new MessageManager();
		}

		return instance;
	}

	
	/**
	 * The cursor comes from a newest-first query, so walking it from the last row back to the
	 * first adds messages oldest to newest with addItem(m, false). Columns are reused:
	 * message_audio_len goes to retries, message_reply_content to fileName, and
	 * message_download_progress to flags.
	 */
	private void loadMessagesFromCursor(ChatTopic message2, Cursor msgcursor) {
		msgcursor.moveToLast();

		while (!msgcursor.isBeforeFirst()) {
			MessageItem m = new MessageItem();

			m.msgId = msgcursor.getLong(msgcursor
					.getColumnIndex("message_id"));
			m.groupId = msgcursor.getLong(msgcursor
					.getColumnIndex("message_originate_id"));
			m.senderId = msgcursor.getLong(msgcursor
					.getColumnIndex("message_sender_id"));
			m.topicId = msgcursor.getLong(msgcursor
					.getColumnIndex("message_topic_id"));
			m.text = msgcursor.getString(msgcursor
					.getColumnIndex("message_content"));
			m.msgType = (short)msgcursor.getInt(msgcursor
					.getColumnIndex("message_content_type"));
			m.retries = msgcursor.getInt(msgcursor
					.getColumnIndex("message_audio_len"));
			
			m.fileName = msgcursor
					.getString(msgcursor
							.getColumnIndex("message_reply_content"));
			m.flags = msgcursor
					.getInt(msgcursor
							.getColumnIndex("message_download_progress"));
			
			// summary is always filled here, while loadHistoryMessages fills it only for type 4.
			m.summary = msgcursor.getString(msgcursor
					.getColumnIndex("message_content_url"));
			// For type 2, both content_url and text are split at the first '#'. For example, "a#b"
			// gives label "a" and hint "b". Without a '#', both halves get the whole string.
			if (m.msgType == 2) {
				String tmp = msgcursor.getString(msgcursor
						.getColumnIndex("message_content_url"));
				int indexSplitter = tmp.indexOf("#");

				if (indexSplitter >= 0) {
					m.label = tmp.substring(0, indexSplitter);
					m.hint = tmp.substring(indexSplitter + 1);
				} else {
					m.label = tmp;
					m.hint = tmp;
				}

				indexSplitter = m.text.indexOf("#");

				if (indexSplitter >= 0) {
					m.tag = m.text.substring(0, indexSplitter);
					m.note = m.text.substring(indexSplitter + 1);
				} else {
					m.tag = m.text;
					m.note = m.text;
				}
			}
			
			m.sendDate = CqUtils.parseDate(msgcursor.getString(msgcursor
					.getColumnIndex("message_recive_time")),
					"yyyy-MM-dd HH:mm:ss");
			
			// The last assignment comes from the cursor's first row, which is the newest message,
			// so the topic ends with the newest send date.
			message2.lastTime = m.sendDate;
			message2.addItem(m, false);
			this.cacheMessage(m);
			msgcursor.moveToPrevious();
		}
	}

	/**
	 * Deletes the current user's rows from all four tables but leaves the in-memory topics and
	 * cache as they are; clearCaches handles those.
	 */
	public static void clearUserData(SQLiteDatabase database){
		long signedin_uid = UserDirectoryManager.getInstance().getSession().getUserId();
		database.execSQL("delete from topic_table where userId=? ", new String[] { signedin_uid+"" });
		database.execSQL("delete from topic_receiver_table where userId=? ", new String[] { signedin_uid+"" });
		database.execSQL("delete from message_table where userId=? ", new String[] { signedin_uid+"" });
		database.execSQL("delete from message_state_table where userId=? ", new String[] { signedin_uid+"" });
	}
	
	/**
	 * Inserts the message and sets m.msgId from the new rowid. It then writes one state row per
	 * attachment, with terminate id 0 and the attachment's replyType, and sets each attachment's
	 * userId to the new message id. m.state is stored in message_is_mute.
	 */
	public static void insertMessage(SQLiteDatabase database, MessageItem m) {
		long signedin_uid = UserDirectoryManager.getInstance().getSession().getUserId();
		database.execSQL(
				"insert into message_table(message_originate_id,"
						+ "message_sender_id,message_topic_id,"
						+ "message_content,message_content_url,message_content_type,"
						+ "message_recive_time,message_audio_len,message_is_mute," +
								"message_reply_content,userId,message_download_progress)"
						+ "values (?,?,?,?,?,?,?,?,?,?,?,?)",
				new Object[] { m.groupId, m.senderId, m.topicId, m.text, m.summary, m.msgType, 
						CqUtils.formatDateWithPattern(m.sendDate, "yyyy-MM-dd HH:mm:ss"), 
						m.retries, m.state , m.fileName, signedin_uid, m.flags} );

		Cursor cursor = database.rawQuery(
				"select LAST_INSERT_ROWID() ", null);
		cursor.moveToFirst();
		m.msgId = cursor.getLong((0));
		cursor.close();
		// All the state rows commit together. The message row was written before the transaction
		// began.
		database.beginTransaction();
		Iterator<ReplyTarget> it = m.attachments.iterator();
		while (it.hasNext()) {
			ReplyTarget state = it.next();
			state.userId = m.msgId;
			database.execSQL(
					"insert into message_state_table(message_id,"
							+ "message_terminate_id,message_receiver_user_id,message_state," +
									"userId)"
							+ "values (?,?,?,?,?)",
					new Object[] { m.msgId, 0, state.contactId,
							state.replyType, signedin_uid});
		}
		database.setTransactionSuccessful();
		database.endTransaction();
	}

	/**
	 * Returns the item's index at once if the topic already holds it. Otherwise it loads older
	 * pages of ten and puts each page in front of the held items until the id is found. When a
	 * page comes back empty it returns the not-found value from indexOfItem.
	 */
	public int locateMessageIndex(ChatTopic topic, long msgId) {
	
		int realIndex = topic.indexOfItem(msgId);
		
		if  (realIndex > -1) {			
			return realIndex;
		}

		long signedin_uid = UserDirectoryManager.getInstance().getSession().getUserId();
		
		boolean found = false;
		
		// load older pages of 10 until the message is found or no rows remain
		while (!found) {
			// The offset equals the number of items already held, so with 10 items the query skips
			// the 10 newest rows and returns rows 11 to 20.
			int size = topic.items.size();

			String[] params = new String[] { topic.topicId + "", signedin_uid+"", size + "" };
			Cursor msgcursor = (database.rawQuery(
					"select * from message_table where message_topic_id = ? " +
					" and userId=? " +
					" order by message_recive_time desc limit ? , 10",
					params));
			
			Vector<MessageItem> newItems = new Vector<MessageItem>();
			int rowIndex = -1;
	
			if (msgcursor.getCount() <= 0) {
				return realIndex;
			}
			
			msgcursor.moveToLast();
	
			while (!msgcursor.isBeforeFirst()) {
				// Rows are read oldest first, and the page goes in front of the existing items, so
				// rowIndex is also the message's index in the new topic.items. For example, the
				// third-oldest row of the page gives index 2.
				rowIndex++;
				MessageItem m = new MessageItem();
	
				m.msgId = msgcursor.getLong(msgcursor
						.getColumnIndex("message_id"));
				if (m.msgId == msgId) {
					found = true;
					realIndex = rowIndex;
				}
				// These rows carry fewer fields than loadMessagesFromCursor sets: no originate id,
				// retries, fileName, '#' split or reply text.
				m.senderId = msgcursor.getLong(msgcursor
						.getColumnIndex("message_sender_id"));
				m.topicId = msgcursor.getLong(msgcursor
						.getColumnIndex("message_topic_id"));
				m.text = msgcursor.getString(msgcursor
						.getColumnIndex("message_content"));
				m.msgType = (short)msgcursor.getInt(msgcursor
						.getColumnIndex("message_content_type"));
				m.sendDate = CqUtils.parseDate(msgcursor.getString(msgcursor
						.getColumnIndex("message_recive_time")),
						"yyyy-MM-dd HH:mm:ss");
	
				m.flags = msgcursor
						.getInt(msgcursor
								.getColumnIndex("message_download_progress"));
				
				m.summary = msgcursor.getString(msgcursor
						.getColumnIndex("message_content_url"));
	
				String[] param2 = new String[] { m.msgId + "" ,signedin_uid+""};
				Cursor msgcursor2 = (database
						.rawQuery(
								"select * from message_state_table where message_id = ? and userId=? ",
								param2));
				msgcursor2.moveToLast();
	
				while (!msgcursor2.isBeforeFirst()) {
					ReplyTarget state = new ReplyTarget();
					state.userId = m.msgId;
					state.groupId = msgcursor2
							.getLong(msgcursor2
									.getColumnIndex("message_terminate_id"));
					state.contactId = msgcursor2
							.getLong(msgcursor2
									.getColumnIndex("message_receiver_user_id"));
					state.replyType = (short)msgcursor2.getInt(msgcursor2
							.getColumnIndex("message_state"));
					m.attachments.add(state);
					msgcursor2.moveToPrevious();
				}
				msgcursor2.close();
				
				this.cacheMessage(m);
				newItems.add(m);
				msgcursor.moveToPrevious();
			}
			
			// Older messages come first, followed by the items already held. topic.items is
			// replaced by a new vector, not changed in place.
			Iterator<MessageItem> it = topic.items.iterator();
			while (it.hasNext()) {
				newItems.add(it.next());
			}
			topic.items = newItems;
	
			msgcursor.close();
		}
		
		return realIndex;	
	}
	
	/**
	 * An id of -1, which is what findMessageIdByTerminate returns when nothing matches, gives null
	 * without a lookup. An id that is not cached also gives null.
	 */
	public MessageItem getMessage(long msgId) {

		return msgId != -1 ? this.messageCache.get(msgId) : null;
	}
	
	/**
	 * Matches an attachment by groupId, which holds the terminate id, and returns null if none
	 * matches. The message must be cached, because its attachments are read without a null check.
	 */
	public ReplyTarget getMessageState(long msgId, long terminateId) {
		MessageItem m = getMessage(msgId);

		for (ReplyTarget state : m.attachments) {
			if (state.groupId == terminateId) {
				return state;
			}
		}

		return null;
	}

	/**
	 * Linear scan for a topic whose kind equals type and whose messageId (the receiver id given to
	 * the constructor) equals id. Returns null if none match.
	 */
	public ChatTopic getTopicByReceiverAndType(long id, short type) {
		Iterator<ChatTopic> it = topics.iterator();

		while (it.hasNext()) {
			ChatTopic topic = it.next();

			if (topic.kind == type && topic.messageId == id ) {
				return topic;
			}
		}

		return null;
	}

	public void decreaseUnread(int step) {
		unreadCount -= step;
	}

	/**
	 * terminate_id is matched against the message_id column and is also used as the message id for
	 * the cache lookup. The cached ReplyTarget is changed only when that message is loaded.
	 */
	public void updateMessageState(long terminate_id, long receiver,
			short state) {
		long signedin_uid = UserDirectoryManager.getInstance().getSession().getUserId();
		
		ContentValues cv = new ContentValues();
		cv.put("message_state", state);
		String[] params = new String[] { terminate_id + "",receiver + "" ,signedin_uid+""};
		database.update("message_state_table", cv,
				"message_id=? and message_receiver_user_id=? and userId=? ", params);

		if (terminate_id != -1 && getMessage(terminate_id) != null) {
			ReplyTarget ts = getStateByReceiver(
					terminate_id, receiver);
			
			if (ts != null) {
				ts.replyType = state;
			}
		}
	}

	/**
	 * The database row gets only the new state. replyText is written only to the cached
	 * ReplyTarget.
	 */
	public void updateMessageStateWithReply(long id, long receiver, short state,
			String replyText) {
		long signedin_uid = UserDirectoryManager.getInstance().getSession().getUserId();
		
		ContentValues cv = new ContentValues();
		cv.put("message_state", state);
		String[] params = new String[] { id + "",receiver + "" ,signedin_uid+""};
		database.update("message_state_table", cv,
				"message_id=? and message_receiver_user_id=? and userId=? ", params);

		if (id != -1 && getMessage(id) != null) {
			ReplyTarget ts = getStateByReceiver(id, receiver);
			
			if (ts != null) {
				ts.replyType = state;
				ts.replyText = replyText;
			}
		}
	}

	/**
	 * Writes message_reply_content, which the loaders read into fileName, on every message_table
	 * row with this originate id. It filters on no other column.
	 */
	public void updateReplyContent(long originateId, String content) {
		ContentValues cv = new ContentValues();
		cv.put("message_reply_content", content);
		String[] params = new String[] { originateId + "" };
		database.update("message_table", cv, "message_originate_id=?",
				params);
	}

	/**
	 * Writes both the state and the reply text to the database by terminate id, then maps the
	 * terminate id back to its message id to update the cached copy.
	 */
	public void updateStateByTerminate(long terminate_id, short state,
			String replyText) {
	
		long signedin_uid = UserDirectoryManager.getInstance().getSession().getUserId();
		
		ContentValues cv = new ContentValues();
		cv.put("message_state", state);
		cv.put("message_reply_content", replyText);
		String[] params = new String[] { terminate_id + "" ,signedin_uid+""};
		database.update("message_state_table", cv,
				"message_terminate_id=? and userId=? ", params);

		long msgId = MessageManager.findMessageIdByTerminate(
				database, terminate_id);
		// the state row is written above; the loaded copy, if any, follows it
		if (getMessage(msgId) != null) {
			// Because getMessage passed, the message is cached, and its attachments are expected
			// to include this terminate id.
			ReplyTarget ts = getMessageState(msgId, terminate_id);
			ts.replyType = state;
			ts.replyText = replyText;
		}
	}

	/**
	 * A null item is ignored. An item whose id is already cached replaces the earlier entry.
	 */
	public void cacheMessage(MessageItem item) {
		if  (item == null) {
			return;
		}
		
		this.messageCache.put (item.msgId, item);
	}

	/**
	 * Loads the ten newest messages (offset 0). If the topic has none, lastTime falls back to the
	 * creation date so that sorting and hasMessagesToday still have a date to use. It then
	 * attaches state rows, including reply text, to every item the topic holds.
	 */
	public void loadTopicMessages(ChatTopic topic) {
		long signedin_uid = UserDirectoryManager.getInstance().getSession().getUserId();
		
		String[] params = new String[] { topic.topicId + "" ,signedin_uid+"", 0 + ""};
		
		Cursor msgcursor = (database.rawQuery(
				"select * from message_table where message_topic_id = ? " +
				" and userId=? "+
				" order by message_recive_time desc limit ? , 10",
				params));

		if (msgcursor.getCount() > 0) {
			this.loadMessagesFromCursor(topic, msgcursor);
		} else {
			topic.lastTime = topic.createdDate;
		}
		msgcursor.close();
		
		Iterator<MessageItem> it = topic.items.iterator();
		while (it.hasNext()) {
			MessageItem m = it.next();

			String[] param2 = new String[] { m.msgId + "" ,signedin_uid+""};
			Cursor msgcursor2 = (database
					.rawQuery(
							"select * from message_state_table where message_id = ? and userId=? ",
							param2));
			msgcursor2.moveToLast();

			while (!msgcursor2.isBeforeFirst()) {
				ReplyTarget state = new ReplyTarget();
				state.userId = m.msgId;
				state.groupId = msgcursor2.getLong(msgcursor2
						.getColumnIndex("message_terminate_id"));
				state.contactId = msgcursor2.getLong(msgcursor2
						.getColumnIndex("message_receiver_user_id"));
				state.replyType = (short)msgcursor2.getInt(msgcursor2
						.getColumnIndex("message_state"));
				state.replyText = msgcursor2.getString(msgcursor2
						.getColumnIndex("message_reply_content"));

				m.attachments.add(state);
				msgcursor2.moveToPrevious();
			}
			msgcursor2.close();
		}		
	}

	/**
	 * Deletes the message and its state rows for the current user and removes it from the topic.
	 * The message cache keeps the entry. If this was the topic's last item, the whole topic is
	 * removed through removeTopic.
	 */
	public void deleteMessage(ChatTopic topic, MessageItem m) {
		Log.notice("topic", "msg:"+m.text+"  " + m.sendDate + "delete");
		
		long signedin_uid = UserDirectoryManager.getInstance().getSession().getUserId();
		
		String[] params = new String[] { m.msgId + "" ,signedin_uid+""};
		database.execSQL(
				"delete from message_table where message_id = ? " +
				" and userId=? ", params);
		database.execSQL(
				"delete from message_state_table where message_id = ? " +
				" and userId=? ", params);
		topic.items.remove(m);

		if (topic.items.size() == 0) {
			this.removeTopic(topic);
		}	
	}

	/**
	 * Moves the topic to the end of the unpinned part of the list. When increaseUnread is true,
	 * the flag raises the global unread count by one and is also passed on to addItem.
	 */
	public void openTopicMessage(ChatTopic topic, MessageItem m, boolean increaseUnread) {
		this.topics.remove(topic);
		this.addTopicToList(topic);
		
		if (m != null) {
			if (increaseUnread) {
				unreadCount++;
			}
			
			this.currentMessage = m;
			topic.addItem(m, increaseUnread);
			cacheMessage (m);
		}
	}

	/**
	 * With todayOnly false this returns true without looking at any topic. Otherwise it compares
	 * local year, month and day of each topic's lastTime with now, so every topic needs a non-null
	 * lastTime.
	 */
	public boolean hasMessagesToday(boolean todayOnly) {
		if (!todayOnly) {
			return true;
		}
		
		Date date = new Date(System
				.currentTimeMillis());

		for (ChatTopic topic : this.topics) {
			
			if (topic.lastTime.getYear() == date.getYear()
					&& topic.lastTime.getMonth() == date
							.getMonth()
					&& topic.lastTime.getDate() == date
							.getDate()) {
				return true;
			}

		}

		return false;
	}

	/**
	 * Loads the next older page of up to ten messages, using the held item count as the offset,
	 * and puts them in front of the held items. It returns how many rows were read, so 0 means no
	 * older messages remain. For example, with 20 items held it asks for rows 21 to 30.
	 */
	public int loadHistoryMessages(ChatTopic topic) {
		int size = topic.items.size();
		long signedin_uid = UserDirectoryManager.getInstance().getSession().getUserId();
		
		// The numeric values are inlined straight into the SQL text, and rawQuery is given no bind
		// arguments.
		String template = "select * from message_table where message_topic_id =  "+ topic.topicId +" and userId= "+signedin_uid+" order by message_recive_time desc limit "+ size +" , 10";
		String[] params = new String[] { topic.topicId + "", size + "" ,signedin_uid+""};
		
		Cursor msgcursor = (database.rawQuery(
				template, null));

		Vector<MessageItem> newItems = new Vector<MessageItem>();

		int rowCount = 0;
		if (msgcursor.getCount() > 0) {
			rowCount = msgcursor.getCount();
			
			msgcursor.moveToLast();

			while (!msgcursor.isBeforeFirst()) {
				MessageItem m = new MessageItem();

				m.msgId = msgcursor.getLong(msgcursor
						.getColumnIndex("message_id"));
				m.senderId = msgcursor.getLong(msgcursor
						.getColumnIndex("message_sender_id"));
				m.topicId = msgcursor.getLong(msgcursor
						.getColumnIndex("message_topic_id"));
				m.text = msgcursor.getString(msgcursor
						.getColumnIndex("message_content"));
				m.msgType = (short)msgcursor.getInt(msgcursor
						.getColumnIndex("message_content_type"));
				
				m.retries = msgcursor.getInt(msgcursor
						.getColumnIndex("message_audio_len"));
				
				m.fileName = msgcursor
						.getString(msgcursor
								.getColumnIndex("message_reply_content"));
				
				m.flags = msgcursor
						.getInt(msgcursor
								.getColumnIndex("message_download_progress"));
				
				Log.notice("download","m.downloadProgress="+m.flags);
				
				// Type 2 gets the same '#' split as in loadMessagesFromCursor. Type 4 is the only
				// type here whose content_url goes into summary.
				if (m.msgType == 2) {
					String tmp = msgcursor.getString(msgcursor
							.getColumnIndex("message_content_url"));
					int indexSplitter = tmp.indexOf("#");
	
					if (indexSplitter >= 0) {
						m.label = tmp.substring(0, indexSplitter);
						m.hint = tmp.substring(indexSplitter + 1);
					} else {
						m.label = tmp;
						m.hint = tmp;
					}
	
					indexSplitter = m.text.indexOf("#");
	
					if (indexSplitter >= 0) {
						m.tag = m.text.substring(0, indexSplitter);
						m.note = m.text.substring(indexSplitter + 1);
					} else {
						m.tag = m.text;
						m.note = m.text;
					}
				} else if (m.msgType == 4) {
					m.summary = msgcursor.getString(msgcursor
							.getColumnIndex("message_content_url"));
				}
	
				m.sendDate = CqUtils.parseDate(msgcursor.getString(msgcursor
						.getColumnIndex("message_recive_time")),
						"yyyy-MM-dd HH:mm:ss");
	
				String[] param2 = new String[] { m.msgId + "" ,signedin_uid+""};
				Cursor msgcursor2 = (database
						.rawQuery(
								"select * from message_state_table where message_id = ? and userId=? ",
								param2));
				msgcursor2.moveToLast();

				while (!msgcursor2.isBeforeFirst()) {
					ReplyTarget state = new ReplyTarget();
					state.userId = m.msgId;
					state.groupId = msgcursor2
							.getLong(msgcursor2
									.getColumnIndex("message_terminate_id"));
					state.contactId = msgcursor2
							.getLong(msgcursor2
									.getColumnIndex("message_receiver_user_id"));
					state.replyType = (short)msgcursor2.getInt(msgcursor2
							.getColumnIndex("message_state"));
					m.attachments.add(state);
					msgcursor2.moveToPrevious();
				}
				msgcursor2.close();

				this.cacheMessage(m);
				newItems.add(m);
				msgcursor.moveToPrevious();
			}
			Iterator<MessageItem> it = topic.items.iterator();
			while (it.hasNext()) {
				newItems.add(it.next());
			}
			topic.items = newItems;
		}

		msgcursor.close();

		return rowCount;
	}

	/**
	 * Finds the attachment whose contactId is the receiver and returns null if none matches. The
	 * message must be cached, because its attachments are read without a null check.
	 */
	public ReplyTarget getStateByReceiver(long originateId, long receiverId) {
		MessageItem m = this.getMessage(originateId);
		
		for (ReplyTarget state : m.attachments) {
			if (state.contactId == receiverId) {
				return state;
			}
		}

		return null;
	}

	/**
	 * Linear scan by topicId. Returns null when no loaded topic matches.
	 */
	public ChatTopic getTopicById(long id) {
		
		for (ChatTopic topic : topics) {
			if (topic.topicId == id) {
				return topic;
			}
		}
		
		return null;
	}

	public void increaseUnread(int step) {
		unreadCount += step;
	}

	/**
	 * Works like updateStateByTerminate but without reply text. It also expects the cached message
	 * to hold a state with this terminate id.
	 */
	public void updateTerminateState(long terminate_id, short state) {
		long signedin_uid = UserDirectoryManager.getInstance().getSession().getUserId();
		
		ContentValues cv = new ContentValues();
		cv.put("message_state", state);
		String[] params = new String[] { terminate_id + "" ,signedin_uid+""};
		database.update("message_state_table", cv,
				"message_terminate_id=? and userId=? ", params);

		long msgId = MessageManager.findMessageIdByTerminate(
				database, terminate_id);
		
		if (getMessage(msgId) != null) {
			ReplyTarget ts = getMessageState(msgId, terminate_id);
			
			ts.replyType = state;
		}
	}

	public void setLastMessage(MessageItem lastMessage) {
		this.lastMessage = lastMessage;
	}

	/**
	 * Returns true when the topic list is missing or empty, so a user who truly has no topics also
	 * gets true.
	 */
	public boolean needsReload() {
		boolean needReload = false;
		
		if (this.topics == null) {
			Log.notice("topic", "messge need reload");
			needReload = true;
		} else {
			if (this.topics.size() == 0) {
				Log.notice("topic", "messge need reload");
				needReload = true;
			}
		}

		return needReload;
	}

	/**
	 * Starts by resetting the pinned count and opening the database, then builds topics from the
	 * user's topic rows. Kind 100 needs a known contact, kinds 0 and 1 become ConversationMessage,
	 * kind 200 becomes IdListMessage, and any other kind is dropped. A nonzero topic_is_top marks
	 * a topic as pinned.
	 */
	public void loadTopics() {
		
		this.topCount = 0;
		
		database = DatabaseHelper.getDatabase();
		database.execSQL("create table if not exists message_table("
				+ "message_id integer PRIMARY KEY, "
				+ "message_originate_id integer, " 
				+ "message_sender_id integer, "
				+ "message_topic_id integer, " 
				+ "message_content text, "
				+ "message_content_url text, " 
				+ "message_content_type integer, "
				+ "message_recive_time text, "
				+ "message_audio_len integer, "
				+ "message_is_mute integer,"
				+ "message_reply_content text, " 
				+ "userId integer, "
				// 文件不完整时的下载状态
				+ "message_download_progress integer )");

		// Must be assigned before the loop, because the kind-100 check calls it.
		this.contactManager = com.obnolio.xiaoxuntong.cq.contact.ContactCache
				.getInstance();

		long signedin_uid = UserDirectoryManager.getInstance().getSession().getUserId();

		Cursor cursor = (database.rawQuery(
				"select * from topic_table where userId=? ",
				new String[] { signedin_uid + "" }));

		if (cursor.getCount() > 0) {
			Log.notice("topic", "topic count: " + cursor.getCount());
			cursor.moveToLast();
			while (!cursor.isBeforeFirst()) {
				long id = cursor.getLong(cursor.getColumnIndex("topic_id"));
				String name = cursor
						.getString(cursor.getColumnIndex("topic_name"));
				long target = cursor.getLong(cursor
						.getColumnIndex("topic_receiver_id"));
				short topicType = cursor.getShort(cursor
						.getColumnIndex("topic_receiver_type"));
				
				boolean isTop = cursor.getShort(cursor
						.getColumnIndex("topic_is_top")) == 0 ? false : true;
				
				ChatTopic topic = null;

				if (topicType == 100) {
					if (this.contactManager.findContactById(target) == null) {
						Log.debug("perf", "can not find topic contact");
						// The cursor is moved back before continue so that the skipped row does
						// not cause an endless loop.
						cursor.moveToPrevious();
						continue;
					}

					topic = new ChatTopic(target, topicType);
				} else if (topicType == 1 || topicType == 0) {
					topic = new ConversationMessage(target, topicType);
				} else if (topicType == 200) {
					topic = new IdListMessage(id, null);
				}
						
				if (topic != null) {
					topic.topicId = id;
					topic.content = name;
					topic.createdDate = CqUtils.parseDate(cursor.getString(cursor.getColumnIndex("topic_create_time")),
					        	                          "yyyy-MM-dd HH:mm:ss");
					topics.add(topic);
					Log.notice("topic", "add topic"+topic.topicId);
					if (isTop) {
						this.topTopics.add(topic);
						topic.dayType = 5;
						this.topCount++;
					}	
				}
						
				cursor.moveToPrevious();
			}
		}
		cursor.close();

		// Messages are loaded only after every topic exists, so each topic has its lastTime before
		// sortTopics runs.
		for (ChatTopic topic : topics) {
			loadTopicMessages(topic);
		}

		for (ChatTopic topic : topics) {
			if (topic.kind == 200) {
				String[] params = new String[] { topic.topicId + "",
						signedin_uid + "" };
				Cursor idCursor = (database
						.rawQuery(
								"select * from topic_receiver_table where topic_id = ? " 
										+ " and userId=? ", params));

				// The array is sized to the row count and filled from the last row back to the
				// first. With three rows, idList[0] holds the value from the last row.
				long[] idList = new long[idCursor.getCount()];
				idCursor.moveToLast();
				int j = 0;
				while (!idCursor.isBeforeFirst()) {
					idList[j] = idCursor.getLong(idCursor
							.getColumnIndex("topic_receiver_uid"));
					j++;
					idCursor.moveToPrevious();
				}
				((IdListMessage) topic).topicIds = idList;
				idCursor.close();
			}
		}

		this.sortTopics();
		
		Log.notice("topic", "load topics finish");
	}

	/**
	 * Returns false and writes nothing if the topic has no id (-1) or three topics are already
	 * pinned. Otherwise it sets topic_is_top, moves the topic to the tail, adds it to the pinned
	 * set with dayType 5 and returns true.
	 */
	public boolean pinTopic(ChatTopic topic) {
		boolean ret = false;
		
		if (topic.topicId != -1) {
			long signedin_uid = UserDirectoryManager.getInstance().getSession().getUserId();
			
			if (this.topCount < 3) {
				ContentValues cv = new ContentValues();
				cv.put("topic_is_top", 1);
				String[] params = new String[] { topic.topicId + "",signedin_uid+"" };
				database.update("topic_table", cv,"topic_id =?  and userId=? ", params);
				
				this.topics.remove(topic);
				this.topics.add(topic);
				
				this.topTopics.add(topic);
				topic.dayType = 5;
				this.topCount++;
				
				ret = true;
			}
		}
		
		return ret;
	}

	public int getTopCount() {
		return this.topCount;
	}

	public void setCurrentTopic(ChatTopic topic) {
		this.currentTopic = topic;
	}

	public Vector<ChatTopic> getTopics() {
		return topics;
	}
	
	/**
	 * A null topic does nothing, and the method returns true in every case. It subtracts the
	 * topic's pending count from the unread total, deletes its messages and topic row, and also
	 * its receiver rows for kind 200. dayType 5 is what marks the topic as pinned here.
	 */
	public boolean removeTopic(ChatTopic topic) {
		if  (topic != null) {
			long signedin_uid = UserDirectoryManager.getInstance().getSession().getUserId();

			this.unreadCount -= topic.pendingCount;

			this.deleteTopicMessages(topic);

			String[] params = new String[] { topic.topicId + "" ,signedin_uid+""};

			database.execSQL(
					"delete from topic_table where topic_id = ?  and userId=? ",
					params);
			
			if (topic.kind == 200) {
				database.execSQL("delete from topic_receiver_table where topic_id = ? " +
								" and userId=? ", params);
			}

			if  (topic.dayType == 5) {
				this.topTopics.remove(topic);
				this.topCount--;
			}
			this.topics.remove(topic);
		}

		return true;
	}

	public ChatTopic getCurrentTopic() {
		return this.currentTopic;
	}
	
	/**
	 * Deletes each message row of the topic and its state rows inside one transaction, logging
	 * timings per step, then empties topic.items. The cache is not touched, and the method returns
	 * true in every case.
	 */
	public boolean deleteTopicMessages(ChatTopic topic) {
		long signedin_uid = UserDirectoryManager.getInstance().getSession().getUserId();

		if (topic != null) {
			String[] params = new String[] { topic.topicId + "" ,signedin_uid+""};
			Cursor msgcursor = (
					database.rawQuery("select * from message_table where message_topic_id = ?  and userId=? ",
									params));

			database.beginTransaction();
			msgcursor.moveToLast();
			long beforeTimeStamp = 0;
			while (!msgcursor.isBeforeFirst()) {
				beforeTimeStamp = System.currentTimeMillis();
				long msgId = msgcursor.getLong(msgcursor
						.getColumnIndex("message_id"));
				Log.notice("perf", "precess read id time: "
						+ (System.currentTimeMillis() - beforeTimeStamp));
				beforeTimeStamp = System.currentTimeMillis();
				String[] params1 = new String[] { msgId + "" ,signedin_uid+""};
				database.execSQL(
						"delete from message_table where message_id = ?  and userId=? ",
						params1);
				Log.notice("perf", "precess del msg time: "
						+ (System.currentTimeMillis() - beforeTimeStamp));
				beforeTimeStamp = System.currentTimeMillis();
				database.execSQL(
						"delete from message_state_table where message_id = ?  and userId=? ",
						params1);
				Log.notice("perf", "precess del msg state time: "
						+ (System.currentTimeMillis() - beforeTimeStamp));
				msgcursor.moveToPrevious();
			}
			database.setTransactionSuccessful();
			database.endTransaction();
			msgcursor.close();
			topic.items.clear();
		}

		return true;
	}
	
	/**
	 * Counts topics with at least one pending message, not the total number of pending messages.
	 */
	public int countUnreadTopics() {
		int result = 0;
		
		for  (ChatTopic topic : this.topics) {
			if (topic.pendingCount > 0) {
				++result;
			}
		}
	
		return result;
	}

	/**
	 * Returns true without any change when the topic is not pinned. Otherwise it clears
	 * topic_is_top, recomputes dayType from lastTime with dayBucket, re-sorts and lowers the
	 * pinned count.
	 */
	public boolean unpinTopic(ChatTopic topic) {
		
		if  (this.topTopics == null) {
			return true;
		}
		
		if  (!this.topTopics.contains(topic)) {
			return true;
		}
		
		long signedin_uid = UserDirectoryManager.getInstance().getSession().getUserId();
		
		ContentValues cv = new ContentValues();
		cv.put("topic_is_top", 0);
		String[] params = new String[] { topic.topicId + "" ,signedin_uid+""};
		database.update("topic_table", cv , "topic_id =?  and userId=? ", params);

		this.topTopics.remove(topic);
		topic.dayType = topic.dayBucket(topic.lastTime);
		
		this.sortTopics();
		this.topCount--;
	
		return true;
	}

	/**
	 * Sorts topics in place with MessageDateComparator, which is given this manager.
	 */
	public void sortTopics() {
		
		Comparator<Object> comparator = new MessageDateComparator(this);
		Collections.sort(this.topics, comparator);
		
	}
	
	/**
	 * Appends the topic, then re-appends each pinned topic so the pins stay at the tail in
	 * topTopics order. For example, [A, P] with P pinned becomes [A, P, B] and then [A, B, P].
	 */
	public void addTopicToList(ChatTopic topic) {
		this.topics.add(topic);
		
		if  (this.topCount > 0) {
			for (ChatTopic top : this.topTopics) {
				this.topics.remove(top);
				this.topics.add(top);
			}
		}	
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public MessageItem getCurrentMessage() {
		return currentMessage;
	}
	
	public MessageItem getLastMessage() {
		return this.lastMessage;
	}
	
	/**
	 * Empties memory and zeroes the unread count, then drops the singleton so the next getInstance
	 * reloads. The database is not touched, and topCount is reset by the next loadTopics.
	 */
	public void clearCaches() {
		
		if  (this.pendingTasks != null) {
			this.pendingTasks.clear();
		}
		
		if  (this.topics != null) {
			this.topics.clear();
		}
		
		if  (this.topTopics != null) {
			this.topTopics.clear();
		}
		
		if  (this.messageCache != null) {
			this.messageCache.clear();
		}
		
		this.unreadCount = 0;
		instance = null;
	}
	
	/**
	 * Calls sortItems on every topic's messages; the topic order itself is unchanged.
	 */
	public void resetTopics() {
		for (ChatTopic message2 : this.topics) {
			message2.sortItems();
		}
	}

	/**
	 * For each friend of kind 3, this finds or creates that friend's kind-100 topic and stores a
	 * fixed greeting as a type-1 message from the friend. It opens the message as unread and sets
	 * contact_friend_state to 1 in contact_table. Any exception stops the loop and is only
	 * printed.
	 */
	public void addFriendAcceptMessage() {
		long signedin_uid = UserDirectoryManager.getInstance().getSession()
				.getUserId();

		try {

			Vector<ContactInfo> friends = this.contactManager.getFriends();

			for (ContactInfo c : friends) {
				if (c.getKind() == 3) {
					// 添加topic
					ChatTopic topic = this.getTopicByReceiverAndType(c.getId(), (short) 100);
					if (topic == null) {
					
						// A new topic is inserted into the database here, but it joins the
						// in-memory list only through openTopicMessage below.
						topic = new ChatTopic(c.getId(), (short) 100);
						topic.setContent(c.getAddress());
						topic.lastTime = new Date(System.currentTimeMillis());
						topic.createdDate = new Date(System.currentTimeMillis());
						topic.topicId = MessageManager.insertTopic(this.database, topic);
					}

					MessageItem item = new MessageItem();
					item.sendDate = new Date(System.currentTimeMillis());
					item.senderId = c.getId();
					item.topicId = topic.topicId;
					item.msgType = 1;
					item.text = "你好，我通过了你的好友验证请求，现在我们可以开始对话啦。";
					MessageManager.insertMessage(this.database, item);

					MessageManager.getInstance().openTopicMessage(topic, item, true);
					ContentValues cv = new ContentValues();
					cv.put("contact_friend_state", 1);
					
					String[] params = new String[] { c.getId() + "" , signedin_uid+""};
					this.database.update("contact_table", cv, "contact_id =?  and userId=? ", params);
					
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
