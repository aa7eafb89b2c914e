package com.obnolio.xiaoxuntong.chat.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.obnolio.xiaoxuntong.cq.database.TestDatabase;

import java.util.Date;

import net.sqlcipher.database.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The message store: topics and messages written to the app's schema and read back. */
@RunWith(RobolectricTestRunner.class)
public class MessageManagerTest {
	private static final long BASE = 1400000000000L;
	private SQLiteDatabase db;

	@Before
	public void openStore() {
		db = TestDatabase.open(7);
	}

	/** A class conversation (kind 1) with count text messages, one per second. */
	private ChatTopic storeTopic(int count) {
		ChatTopic topic = new ChatTopic(30, (short) 1);
		topic.setContent("三年二班");
		MessageManager.insertTopic(db, topic);
		for (int i = 0; i < count; i++) {
			MessageItem m = new MessageItem();
			m.senderId = 30;
			m.topicId = topic.topicId;
			m.msgType = 1;
			m.text = "m" + i;
			m.sendDate = new Date(BASE + i * 1000L);
			MessageManager.insertMessage(db, m);
		}
		return topic;
	}

	private int rows(String table) {
		Cursor c = db.rawQuery("select * from " + table + " where userId=?", new String[] { "7" });
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void storedMessagesLoadNewestPageOldestFirstThenHistory() {
		ChatTopic stored = storeTopic(12);
		MessageItem picture = new MessageItem();
		picture.topicId = stored.topicId;
		picture.msgType = 2;
		picture.text = "/pic/p.jpg#/pic/t.jpg";
		picture.summary = "http://localhost/p.jpg#http://localhost/t.jpg";
		picture.sendDate = new Date(BASE + 60000L);
		MessageManager.insertMessage(db, picture);

		MessageManager manager = MessageManager.getInstance();
		assertEquals(1, manager.getTopics().size());
		ChatTopic topic = manager.getTopicById(stored.topicId);
		assertTrue(topic instanceof ConversationMessage);
		assertEquals("三年二班", topic.content);
		assertEquals(10, topic.items.size());
		assertEquals("m3", topic.items.get(0).text);
		MessageItem last = topic.items.get(9);
		assertEquals("/pic/p.jpg", last.tag);
		assertEquals("/pic/t.jpg", last.note);
		assertEquals("http://localhost/p.jpg", last.label);
		assertEquals("http://localhost/t.jpg", last.hint);
		assertEquals(picture.sendDate, topic.lastTime);

		assertEquals(3, manager.loadHistoryMessages(topic));
		assertEquals(13, topic.items.size());
		assertEquals("m0", topic.items.get(0).text);
		assertEquals(0, manager.loadHistoryMessages(topic));
	}

	@Test
	public void unreadCountFollowsIncomingMessagesAndTopicRemoval() {
		storeTopic(1);
		MessageManager manager = MessageManager.getInstance();
		ChatTopic topic = manager.getTopics().get(0);
		assertEquals(0, manager.getUnreadCount());

		for (int i = 0; i < 2; i++) {
			MessageItem m = new MessageItem();
			m.msgType = 1;
			m.text = "new" + i;
			m.sendDate = new Date();
			m.topicId = topic.topicId;
			MessageManager.insertMessage(db, m);
			manager.openTopicMessage(topic, m, true);
		}
		assertEquals(2, manager.getUnreadCount());
		assertEquals(1, manager.countUnreadTopics());
		assertEquals(3, rows("message_table"));

		manager.removeTopic(topic);
		assertEquals(0, manager.getUnreadCount());
		assertEquals(0, rows("message_table"));
		assertEquals(0, rows("topic_table"));
	}

	@Test
	public void deletingTheLastMessageDropsTheTopic() {
		ChatTopic stored = storeTopic(2);
		MessageManager manager = MessageManager.getInstance();
		ChatTopic topic = manager.getTopicById(stored.topicId);

		manager.deleteMessage(topic, topic.items.get(0));
		assertEquals(1, rows("message_table"));
		assertEquals(1, rows("topic_table"));

		manager.deleteMessage(topic, topic.items.get(0));
		assertEquals(0, rows("message_table"));
		assertEquals(0, rows("topic_table"));
		assertNull(manager.getTopicById(stored.topicId));

		manager.clearCaches();
		assertTrue(MessageManager.getInstance().getTopics().isEmpty());
	}

	/** A receipt for a sent message that is not loaded (e.g. after a restart) still updates its row. */
	@Test
	public void receiptForAMessageNotLoadedUpdatesItsState() {
		db.execSQL("insert into message_state_table(message_id, message_terminate_id, message_receiver_user_id,"
				+ " message_state, userId) values (?,?,?,?,?)", new Object[] { 55, 901, 30, 1, 7 });
		MessageManager.getInstance().updateTerminateState(901, (short) 4);
		MessageManager.getInstance().updateStateByTerminate(901, (short) 5, "收到");
		Cursor c = db.rawQuery("select message_state, message_reply_content from message_state_table"
				+ " where message_terminate_id=901", null);
		c.moveToFirst();
		assertEquals(5, c.getInt(0));
		assertEquals("收到", c.getString(1));
		c.close();
	}
}
