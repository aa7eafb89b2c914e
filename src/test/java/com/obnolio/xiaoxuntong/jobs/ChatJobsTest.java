package com.obnolio.xiaoxuntong.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obnolio.model.LoginResult;
import com.obnolio.protocol.ChatMessage;
import com.obnolio.protocol.Commands;
import com.obnolio.protocol.MessageEnvelope;
import com.obnolio.protocol.Packet;
import com.obnolio.protocol.ReceivedMessages;
import com.obnolio.protocol.TerminateRequest;
import com.obnolio.protocol.UserInfo;
import com.obnolio.xiaoxuntong.cq.screens.TopicListScreen;
import com.obnolio.xiaoxuntong.drawable.JobTest;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;

/** Conversations and chat. Native graphics, like the other tests that reach the app's WebP library. */
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ChatJobsTest extends JobTest {
	/** A second party on its own connection, speaking with the app's own packets. */
	static class Peer implements AutoCloseable {
		final Socket socket;
		final DataOutputStream out;
		final List<ChatMessage> received = new CopyOnWriteArrayList<>();

		Peer(int port, String phone, long id, int version) throws IOException {
			socket = new Socket("localhost", port);
			out = new DataOutputStream(socket.getOutputStream());
			UserInfo p = new UserInfo();
			p.command = Commands.LOGIN_PHONE;
			p.phoneNumber = phone;
			p.password = PASSWORD;
			p.version = version;
			LoginResult login = new LoginResult();
			login.command = Commands.LOGIN;
			login.userId = id;
			login.password = PASSWORD;
			login.version = version;
			com.obnolio.protocol.MessageList waiting = new com.obnolio.protocol.MessageList();
			waiting.command = Commands.MESSAGE_LIST;
			send(p);
			send(login);
			send(waiting);
			Thread t = new Thread(this::read, "peer-" + phone);
			t.setDaemon(true);
			t.start();
		}

		synchronized void send(Packet p) throws IOException {
			writePacket(out, p);
		}

		/** A file as the app sends one: type 2 a picture, type 4 a voice of these seconds. */
		void file(long to, int type, String suffix, byte[] content, int seconds) throws IOException {
			MessageEnvelope m = new MessageEnvelope();
			m.command = Commands.MESSAGE_SEND;
			m.receiverIDs = new long[] { to };
			m.contentType = (byte) type;
			m.suffix = suffix;
			m.length = seconds;
			m.content = content;
			m.msgtype = 2;
			send(m);
		}

		void text(long to, String text) throws IOException {
			MessageEnvelope m = new MessageEnvelope();
			m.command = Commands.MESSAGE_SEND;
			m.receiverIDs = new long[] { to };
			m.contentType = 1;
			m.content = text.getBytes(StandardCharsets.UTF_8);
			m.msgtype = 1;
			send(m);
		}

		/** Answers a pushed message with one of the quick replies. */
		void quickReply(ChatMessage to, String text) throws IOException {
			com.obnolio.protocol.MessageContent r = new com.obnolio.protocol.MessageContent();
			r.command = Commands.QUICK_REPLY;
			r.messageID = to.messageID;
			r.content = text;
			send(r);
		}

		/** Acknowledges every message pushed so far (the receiver's receipt). */
		void ack() throws IOException {
			for (ChatMessage c : received) {
				TerminateRequest t = new TerminateRequest();
				t.command = Commands.MESSAGE_ACK;
				t.terminateID = c.messageID;
				send(t);
			}
		}

		private void read() {
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				while (true) {
					byte[] packet = readPacket(in);
					int command = (packet[0] & 0xFF) << 8 | (packet[1] & 0xFF);
					if (command == (Commands.MESSAGE_LIST & 0xFFFF)) {
						com.obnolio.protocol.MessageList r = new com.obnolio.protocol.MessageList();
						r.decode(packet);
						if (r.messages != null)
							for (ChatMessage c : r.messages)
								received.add(c);
					}
					if (command == (Commands.PUSH_MESSAGES & 0xFFFF)) {
						ReceivedMessages r = new ReceivedMessages();
						r.decode(packet);
						if (r.messages != null)
							for (ChatMessage c : r.messages)
								received.add(c);
					}
				}
			} catch (IOException e) {
				// closed
			}
		}

		@Override
		public void close() throws IOException {
			socket.close();
		}
	}

	private Peer peer;

	@After
	public void closePeer() throws IOException {
		if (peer != null)
			peer.close();
	}

	Peer peer(String phone, long id) throws IOException {
		peer = new Peer(server.tcpPort(), phone, id, phone.equals(TEACHER) || phone.equals(TEACHER2) ? 0x01010001 : 0x02010001);
		return peer;
	}

	String dump() {
		StringBuilder sb = new StringBuilder();
		dump(activity.getWindow().getDecorView(), 0, activity.getResources(), sb);
		return sb.toString();
	}

	private static void dump(View v, int depth, Resources res, StringBuilder out) {
		if (v.getVisibility() == View.GONE)
			return;
		out.append("  ".repeat(depth)).append(v.getClass().getSimpleName());
		if (v.getId() > 0) {
			try {
				out.append(" id=").append(res.getResourceEntryName(v.getId()));
			} catch (Resources.NotFoundException e) {
				out.append(" id=?");
			}
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.append(" text=\"").append(((TextView) v).getText()).append('"');
		out.append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				dump(((ViewGroup) v).getChildAt(i), depth + 1, res, out);
	}

	/** Visible texts of the views with this id under root, in screen order. */
	static java.util.List<String> texts(View root, int id) {
		java.util.List<String> l = new java.util.ArrayList<>();
		collect(root, id, l);
		return l;
	}

	private static void collect(View v, int id, java.util.List<String> l) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v.getId() == id && v instanceof TextView)
			l.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), id, l);
	}

	static android.widget.PopupWindow popup() {
		return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void readTheConversationList() throws Exception {
		login(TEACHER);
		// no message today, no avatar: both tips
		View list = view(ResourceIds.topic_list);
		assertEquals(1, texts(list, ResourceIds.today_send_msg).size());
		assertEquals(activity.getString(StringRes.tip_setting_portrait_for_teacher),
				texts(list, ResourceIds.no_avatar_to_set_btn).get(0));
		click(ResourceIds.no_avatar_to_set_btn);
		waitForState(87);
		activity.onBackPressed();
		waitForState(2);

		Peer mother = peer(PARENT, 10002);
		mother.text(10001, "明天带作业本");
		mother.text(10001, "收到通知");
		waitFor("two messages", () -> server.received(TEACHER).size() == 2);
		try (Peer father = new Peer(server.tcpPort(), PARENT2, 10003, 0x02010001)) {
			father.text(10001, "李红请假一天");
			waitFor("rows", () -> texts(view(ResourceIds.topic_list), ResourceIds.topic_contact_preview).size() == 2);
		}
		list = view(ResourceIds.topic_list);
		assertEquals(java.util.Arrays.asList("李红请假一天", "收到通知"), texts(list, ResourceIds.topic_contact_preview));
		assertEquals(java.util.Arrays.asList("1", "2"), texts(list, ResourceIds.topic_unread_msg));
		assertEquals(java.util.Arrays.asList(activity.getString(StringRes.topic_of_today)), texts(list, ResourceIds.topic_title));
		assertEquals(0, texts(list, ResourceIds.today_send_msg).size());
		assertEquals("3", ((TextView) view(ResourceIds.mNotifyMsgNum)).getText().toString());

		// search by message text; a word nobody wrote shows the no-result text
		type(ResourceIds.topic_search_bar, "作业");
		assertEquals(java.util.Arrays.asList("明天带作业本"), texts(view(ResourceIds.topic_list), ResourceIds.topic_contact_preview));
		type(ResourceIds.topic_search_bar, "考试");
		assertEquals(View.VISIBLE, view(ResourceIds.no_search_result_tv).getVisibility());
		click(ResourceIds.search_clear_btn);
		assertEquals(2, texts(view(ResourceIds.topic_list), ResourceIds.topic_contact_preview).size());

		// the pop menu: speaker mode flips, new message and batch delete open their screens
		click(ResourceIds.action_list_btn);
		android.widget.PopupWindow menu = popup();
		assertTrue(menu.isShowing());
		View items = menu.getContentView();
		boolean headset = ((TopicListScreen) engine.getCurrentScreen()).isHeadsetMode();
		items.findViewById(ResourceIds.pop_menu_item_speakmode).performClick();
		assertEquals(!headset, ((TopicListScreen) engine.getCurrentScreen()).isHeadsetMode());
		click(ResourceIds.action_list_btn);
		items.findViewById(ResourceIds.pop_menu_item_msg).performClick();
		waitForState(9);
		activity.onBackPressed();
		waitForState(2);
		click(ResourceIds.action_list_btn);
		popup().getContentView()
				.findViewById(ResourceIds.pop_menu_item_batchdel).performClick();
		waitForState(18);
		activity.onBackPressed();
		waitForState(2);
		click(ResourceIds.action_list_btn);
		popup().getContentView()
				.findViewById(ResourceIds.pop_menu_item_favorite).performClick();
		waitForState(59);
	}

	/** Both parents wrote two days ago, none today: a search for their common word shows each once. */
	@Test
	public void searchConversationsFromEarlierDays() throws Exception {
		peer(PARENT, 10002).text(10001, "请假条已交");
		waitFor("first", () -> server.received(TEACHER).size() == 1);
		try (Peer father = new Peer(server.tcpPort(), PARENT2, 10003, 0x02010001)) {
			father.text(10001, "明天请假");
			waitFor("second", () -> server.received(TEACHER).size() == 2);
		}
		for (stubserver.Model.Message m : server.received(TEACHER))
			m.date -= 2 * 24 * 3600 * 1000L; // sent two days ago
		login(TEACHER);
		waitFor("rows", () -> texts(view(ResourceIds.topic_list), ResourceIds.topic_contact_preview).size() == 2);
		type(ResourceIds.topic_search_bar, "请假");
		assertEquals(java.util.Arrays.asList("李红爸爸", "张明妈妈"),
				texts(view(ResourceIds.topic_list), ResourceIds.topic_contact_name));
		tapRow(ResourceIds.topic_list, ResourceIds.topic_contact_name, "张明妈妈");
		waitForState(10);
		assertEquals(java.util.Arrays.asList("请假条已交"), chat());
	}

	@Test
	public void deleteConversationsInBulk() throws Exception {
		login(TEACHER);
		peer(PARENT, 10002).text(10001, "第一条");
		waitFor("one row", () -> texts(view(ResourceIds.topic_list), ResourceIds.topic_contact_preview).size() == 1);
		try (Peer father = new Peer(server.tcpPort(), PARENT2, 10003, 0x02010001);
				Peer colleague = new Peer(server.tcpPort(), TEACHER2, 10004, 0x01010001)) {
			father.text(10001, "第二条");
			waitFor("two rows", () -> texts(view(ResourceIds.topic_list), ResourceIds.topic_contact_preview).size() == 2);
			colleague.text(10001, "第三条");
			waitFor("three rows", () -> texts(view(ResourceIds.topic_list), ResourceIds.topic_contact_preview).size() == 3);
		}
		assertEquals(3, server.sessions(TEACHER).size());
		click(ResourceIds.action_list_btn);
		popup().getContentView().findViewById(ResourceIds.pop_menu_item_batchdel).performClick();
		waitForState(18);
		ListView list = view(ResourceIds.topic_delete_list);
		assertEquals(java.util.Arrays.asList("第三条", "第二条", "第一条"), texts(list, ResourceIds.topic_contact_preview));
		// nothing ticked: delete is off
		View delete = ((com.obnolio.xiaoxuntong.cq.widget.TopBar) view(ResourceIds.top_bar)).getRightBtn();
		assertTrue(!delete.isEnabled());
		// tick the newest and the oldest, untick and tick again the middle one
		for (int row : new int[] { 0, 2, 1, 1 })
			list.performItemClick(list.getChildAt(row), row, row);
		assertTrue(delete.isEnabled());
		delete.performClick();
		android.app.AlertDialog confirm = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("deleted", () -> activity.getString(StringRes.tip_delete_msg_success).equals(toast()));
		assertEquals(java.util.Arrays.asList("第二条"), texts(view(ResourceIds.topic_delete_list), ResourceIds.topic_contact_preview));
		assertEquals(java.util.Arrays.asList("0:[10003] 1"), server.sessions(TEACHER));
		activity.onBackPressed();
		waitForState(2);
		assertEquals(java.util.Arrays.asList("第二条"), texts(view(ResourceIds.topic_list), ResourceIds.topic_contact_preview));
	}

	/** Taps the row of the list whose texts (of that id) include this text. */
	void tapRow(int listId, int textId, String text) {
		ListView list = view(listId);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i), textId).contains(text)) {
				list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
				shadowOf(android.os.Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no row " + text + " in " + texts(list, textId));
	}

	List<String> chat() {
		List<String> l = texts(view(ResourceIds.msg_content_list), ResourceIds.message_content);
		l.addAll(texts(view(ResourceIds.msg_content_list), ResourceIds.message_content_me));
		return l;
	}

	@Test
	public void chatWithText() throws Exception {
		login(PARENT);
		Peer teacher = peer(TEACHER, 10001);
		teacher.text(10002, "明天带作业本");
		waitFor("row", () -> texts(view(ResourceIds.topic_list), ResourceIds.topic_contact_preview).contains("明天带作业本"));
		tapRow(ResourceIds.topic_list, ResourceIds.topic_contact_preview, "明天带作业本");
		waitForState(10);
		assertEquals(java.util.Arrays.asList("明天带作业本"), chat());

		// the teacher asked for a reply: a quick reply gives it
		tap(chatRow("明天带作业本").findViewById(ResourceIds.quick_reply_message_btn));
		menu("谢谢老师");
		waitFor("reply stored", () -> "谢谢老师".equals(server.received(PARENT).get(0).copies.get(0).reply));
		assertEquals(View.VISIBLE, chatRow("明天带作业本").findViewById(ResourceIds.replied_iv).getVisibility());

		// an empty text is refused with the app's own message
		type(ResourceIds.msg_send_edit, "  ");
		click(ResourceIds.msg_send_btn);
		assertEquals(activity.getString(StringRes.empty_msg_alarm), toast());
		assertEquals(0, server.received(TEACHER).size());

		// an emoji typed from the keyboard is turned into the app's own [表情] mark
		type(ResourceIds.msg_send_edit, "好的，一定带😀");
		click(ResourceIds.msg_send_btn);
		waitFor("sent", () -> server.received(TEACHER).size() == 1 && teacher.received.size() == 1);
		assertEquals("好的，一定带[表情]", server.received(TEACHER).get(0).text());
		assertEquals("好的，一定带[表情]", new String(teacher.received.get(0).content, StandardCharsets.UTF_8));
		assertEquals("", ((TextView) view(ResourceIds.msg_send_edit)).getText().toString());
		// a sign such as ﹏ (U+FE4F) is no emoji: it reaches the teacher as typed
		type(ResourceIds.msg_send_edit, "好的﹏");
		click(ResourceIds.msg_send_btn);
		waitFor("sent", () -> server.received(TEACHER).size() == 2);
		assertEquals("好的﹏", server.received(TEACHER).get(1).text());

		// the teacher reads it and writes again while the chat is open: it shows at once, and
		// the app acknowledges it
		teacher.ack();
		teacher.text(10002, "谢谢配合");
		waitFor("shown", () -> chat().contains("谢谢配合"));
		waitFor("acknowledged", () -> server.received(PARENT).get(1).copies.get(0).received);
		assertTrue(chat().containsAll(java.util.Arrays.asList("明天带作业本", "好的，一定带[表情]")));
	}

	/** Opens the chat with the mother after she wrote this. */
	Peer openChatWithMother(String first) throws IOException {
		Peer mother = peer(PARENT, 10002);
		mother.text(10001, first);
		waitFor("row", () -> texts(view(ResourceIds.topic_list), ResourceIds.topic_contact_preview).contains(first));
		tapRow(ResourceIds.topic_list, ResourceIds.topic_contact_preview, first);
		waitForState(10);
		return mother;
	}

	View lastRow() {
		ListView list = view(ResourceIds.msg_content_list);
		return list.getChildAt(list.getChildCount() - 1);
	}

	/** Picks the item with this label in the menu (context menu or list dialog) shown last. */
	void menu(String label) {
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		ListView items = ((android.app.AlertDialog) d).getListView();
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			if (label.equals(String.valueOf(items.getAdapter().getItem(i)))) {
				items.performItemClick(items.getChildAt(i), i, items.getAdapter().getItemId(i));
				shadowOf(android.os.Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no menu item " + label);
	}

	void tap(View v) {
		click(v);
	}

	/** A finger held on the view for a second (the photo view knows long presses from its touches only). */
	void longPress(View v) {
		long now = android.os.SystemClock.uptimeMillis();
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 1000, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	void touch(View v, int action) {
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, 10, 10, 0));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void chatWithVoice() throws Exception {
		login(TEACHER);
		Peer mother = openChatWithMother("老师好");
		click(ResourceIds.msg_switch_btn);
		View record = view(ResourceIds.msg_record_btn);
		assertEquals(View.VISIBLE, record.getVisibility());

		// released at once: too short to keep
		touch(record, android.view.MotionEvent.ACTION_DOWN);
		touch(record, android.view.MotionEvent.ACTION_UP);
		assertEquals(activity.getString(StringRes.recording_time_too_short),
				shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().dismiss();

		// a recording of more than a second (the microphone's bytes are written by the test)
		String temp = com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager.getInstance().getAudioDir() + "temp.3gp";
		byte[] voice = "#!AMR\nvoice of the teacher".getBytes(StandardCharsets.UTF_8);
		touch(record, android.view.MotionEvent.ACTION_DOWN);
		java.nio.file.Files.write(java.nio.file.Paths.get(temp), voice);
		Thread.sleep(1100);
		touch(record, android.view.MotionEvent.ACTION_UP);
		assertEquals(View.VISIBLE, view(ResourceIds.audio_record_preview_panel).getVisibility());
		assertEquals("1秒", ((TextView) view(ResourceIds.audio_record_preview_time_text)).getText().toString());
		// listen to it before sending
		org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(temp),
				new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
		click(ResourceIds.audio_record_preview_play_btn);
		assertEquals(View.VISIBLE, view(ResourceIds.audio_record_preview_stop_btn).getVisibility());
		waitFor("preview played", () -> view(ResourceIds.audio_record_preview_play_btn).getVisibility() == View.VISIBLE);
		click(ResourceIds.audio_record_preview_right_btn);
		waitFor("voice sent", () -> server.received(PARENT).size() == 1);
		assertEquals(4, server.received(PARENT).get(0).contentType);
		assertEquals(1, server.received(PARENT).get(0).length);
		try (java.io.InputStream in = new java.net.URL(server.received(PARENT).get(0).text()).openStream()) {
			assertTrue(java.util.Arrays.equals(voice, in.readAllBytes()));
		}

		// the mother answers by voice: it is fetched, shown with its length and played on a tap
		org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
				source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0));
		mother.file(10001, 4, "amr", "#!AMR\nvoice of the mother".getBytes(StandardCharsets.UTF_8), 3);
		waitFor("voice shown", () -> texts(view(ResourceIds.msg_content_list), ResourceIds.message_auido_len).contains("3″"));
		android.media.AudioManager audio = (android.media.AudioManager) activity.getSystemService(android.content.Context.AUDIO_SERVICE);
		// not in speaker mode: the earpiece icon shows and the voice plays on the earpiece
		assertEquals(View.VISIBLE, view(ResourceIds.speaker_mode_iv).getVisibility());
		tap(lastRow().findViewById(ResourceIds.message_content_layout));
		assertTrue(!audio.isSpeakerphoneOn());
		assertEquals(android.media.AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
		waitFor("played", () -> audio.isSpeakerphoneOn() && audio.getMode() == android.media.AudioManager.MODE_NORMAL);

		// the message's menu switches to the loudspeaker
		lastRow().findViewById(ResourceIds.message_content_layout).performLongClick();
		menu(activity.getString(StringRes.speak_phone_play));
		assertEquals(View.GONE, view(ResourceIds.speaker_mode_iv).getVisibility());
		audio.setSpeakerphoneOn(false);
		tap(lastRow().findViewById(ResourceIds.message_content_layout));
		assertTrue(audio.isSpeakerphoneOn());
		assertEquals(android.media.AudioManager.MODE_NORMAL, audio.getMode());
	}

	/** A small picture as a camera or the album would store it. */
	/** Taps the tile of the chat's app panel with this label. */
	void panel(String label) {
		click(ResourceIds.msg_action_btn);
		android.widget.GridView grid = view(ResourceIds.msg_action_grid);
		assertEquals(View.VISIBLE, grid.getVisibility());
		for (int i = 0; i < grid.getChildCount(); i++)
			if (texts(grid.getChildAt(i), ResourceIds.msg_item).contains(label)) {
				tap(grid.getChildAt(i));
				return;
			}
		throw new AssertionError("no tile " + label);
	}

	void answerLatestDialog(int button) {
		android.app.AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(button).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void chatWithPictures() throws Exception {
		login(TEACHER);
		Peer mother = openChatWithMother("老师好");
		java.io.File album = java.nio.file.Files.createTempDirectory("album").toFile();
		// the mother sends one
		java.io.File hers = new java.io.File(album, "hers.jpg");
		writePicture(hers, android.graphics.Color.GREEN);
		mother.file(10001, 2, "jpg", java.nio.file.Files.readAllBytes(hers.toPath()), 0);

		// from the album: a file that is no picture is refused with the app's message
		panel("相册");
		android.content.Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(android.content.Intent.ACTION_GET_CONTENT, pick.getAction());
		java.io.File notes = new java.io.File(album, "notes.txt");
		java.nio.file.Files.write(notes.toPath(), "x".getBytes());
		shadowOf(activity).receiveResult(pick, android.app.Activity.RESULT_OK,
				new android.content.Intent().setData(android.net.Uri.fromFile(notes)));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(activity.getString(StringRes.pic_error),
				shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		java.io.File photo = new java.io.File(album, "photo.jpg");
		writePicture(photo, android.graphics.Color.RED);
		panel("相册");
		pick = shadowOf(activity).getNextStartedActivity();
		shadowOf(activity).receiveResult(pick, android.app.Activity.RESULT_OK,
				new android.content.Intent().setData(android.net.Uri.fromFile(photo)));
		waitFor("send question", () -> activity.getString(StringRes.send_pic_confirm).equals(String.valueOf(
				shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		answerLatestDialog(android.content.DialogInterface.BUTTON_POSITIVE);
		waitFor("picture sent", () -> server.received(PARENT).size() == 1 && mother.received.size() == 1);
		assertEquals(2, server.received(PARENT).get(0).contentType);

		// from the camera, which writes where the app asked
		panel("拍照");
		android.content.Intent shot = shadowOf(activity).getNextStartedActivity();
		assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
		android.net.Uri out = shot.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		writePicture(new java.io.File(out.getPath()), android.graphics.Color.BLUE);
		shadowOf(activity).receiveResult(shot, android.app.Activity.RESULT_OK, null);
		waitFor("send question", () -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null
				&& org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().isShowing());
		answerLatestDialog(android.content.DialogInterface.BUTTON_POSITIVE);
		waitFor("photo sent", () -> server.received(PARENT).size() == 2);
		for (stubserver.Model.Message m : server.received(PARENT)) {
			try (java.io.InputStream in = new java.net.URL(m.text()).openStream()) {
				byte[] b = in.readAllBytes();
				assertEquals(120, android.graphics.BitmapFactory.decodeByteArray(b, 0, b.length).getWidth());
			}
		}

		// each picture, hers and the two sent, shows its thumbnail in its bubble
		ListView list = view(ResourceIds.msg_content_list);
		waitFor("thumbnails", () -> pictures(list).size() == 3);
		for (View pic : pictures(list))
			assertTrue(pic.getWidth() + "x" + pic.getHeight(), pic.getWidth() >= 40 && pic.getHeight() >= 40);

		// a tap on the thumbnail shows the picture large; a long press saves it in the album
		click(lastRow().findViewById(ResourceIds.message_content_layout_me));
		View large = view(ResourceIds.msg_show_pic);
		assertEquals(View.VISIBLE, large.getVisibility());
		longPress(large);
		popup().getContentView().findViewById(ResourceIds.save_btn).performClick();
		String camera = android.os.Environment.getExternalStorageDirectory() + "/dcim/Camera/";
		assertEquals(activity.getString(StringRes.tip_save_image_path, camera), toast());
		assertEquals(1, new java.io.File(camera).list().length);
		activity.onBackPressed();
		assertEquals(View.GONE, view(ResourceIds.msg_show_pic).getVisibility());
		assertEquals(10, engine.getCurrentState());

		// a file manager hands over a picture the media store doesn't know, at a path with capitals: it is sent
		java.io.File capitals = new java.io.File(album, "DCIM/Camera/IMG_1.JPG");
		writePicture(capitals, android.graphics.Color.YELLOW);
		panel("相册");
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), android.app.Activity.RESULT_OK,
				new android.content.Intent().setData(android.net.Uri.fromFile(capitals)));
		waitFor("send question", () -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().isShowing());
		answerLatestDialog(android.content.DialogInterface.BUTTON_POSITIVE);
		waitFor("picture sent", () -> server.received(PARENT).size() == 3 && mother.received.size() == 3);
		assertEquals(2, server.received(PARENT).get(2).contentType);
	}

	/** The picture thumbnails shown in the chat. */
	static List<View> pictures(ListView list) {
		List<View> l = new java.util.ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++)
			for (int id : new int[] { ResourceIds.show_round_pic, ResourceIds.show_round_pic_me }) {
				View pic = list.getChildAt(i).findViewById(id);
				if (pic != null && pic.getVisibility() == View.VISIBLE)
					l.add(pic);
			}
		return l;
	}

	/** The row of the chat showing this text. */
	View chatRow(String text) {
		ListView list = view(ResourceIds.msg_content_list);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (texts(row, ResourceIds.message_content).contains(text) || texts(row, ResourceIds.message_content_me).contains(text))
				return row;
		}
		throw new AssertionError("no message " + text + " in " + chat());
	}

	@Test
	public void resendOrDeleteFailedMessages() throws Exception {
		login(TEACHER);
		openChatWithMother("老师好");
		int port = server.tcpPort();
		server.stop();
		// the service tells the app it lost the server (msg 11)
		waitFor("offline", () -> shadowOf(activity.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> i.getIntExtra("msg", 0) == 11));
		for (String text : new String[] { "路上堵车", "晚点到" }) {
			type(ResourceIds.msg_send_edit, text);
			click(ResourceIds.msg_send_btn);
		}
		for (String text : new String[] { "路上堵车", "晚点到" })
			assertEquals(View.VISIBLE, chatRow(text).findViewById(ResourceIds.message_state_me).getVisibility());

		// the second one is deleted from its menu
		chatRow("晚点到").findViewById(ResourceIds.message_content_layout_me).performLongClick();
		menu(activity.getString(StringRes.del_text));
		// deleted here; the server can't be told, and the app says so
		assertEquals(activity.getString(StringRes.connected_server_failed), toast());
		assertTrue(org.robolectric.shadows.ShadowToast.showedToast(activity.getString(StringRes.tip_delete_msg_success)));
		assertTrue(!chat().contains("晚点到"));

		// back online, the first one is sent again from its failure mark
		server = startServer(port);
		Peer mother = peer(PARENT, 10002);
		waitFor("online", () -> server.isOnline(TEACHER) && engine.isConnected());
		tap(chatRow("路上堵车").findViewById(ResourceIds.message_state_me));
		answerLatestDialog(android.content.DialogInterface.BUTTON_POSITIVE);
		waitFor("resent", () -> mother.received.size() == 1);
		assertEquals("路上堵车", server.received(PARENT).get(0).text());
		waitFor("mark gone", () -> chatRow("路上堵车").findViewById(ResourceIds.message_state_me).getVisibility() == View.GONE);
		assertEquals(1, server.received(PARENT).size());
	}

	@Test
	public void copyAndKeepMessages() throws Exception {
		login(TEACHER);
		openChatWithMother("请查收作业");
		chatRow("请查收作业").findViewById(ResourceIds.message_content_layout).performLongClick();
		menu(activity.getString(StringRes.copy_text));
		android.content.ClipboardManager clip = (android.content.ClipboardManager) activity
				.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
		assertEquals("请查收作业", clip.getPrimaryClip().getItemAt(0).getText().toString());

		// kept in a new favorites folder
		chatRow("请查收作业").findViewById(ResourceIds.message_content_layout).performLongClick();
		menu(activity.getString(StringRes.sav_text));
		waitForState(59);
		answerLatestDialog(android.content.DialogInterface.BUTTON_NEGATIVE);
		tap(((com.obnolio.xiaoxuntong.cq.widget.TopBar) view(ResourceIds.top_bar)).getRightBtn());
		waitForState(63);
		type(ResourceIds.input_name, "作业通知");
		tap(((com.obnolio.xiaoxuntong.cq.widget.TopBar) view(ResourceIds.top_bar)).getRightBtn());
		waitForState(60);
		answerLatestDialog(android.content.DialogInterface.BUTTON_POSITIVE);
		assertEquals(activity.getString(StringRes.favorite_msg_suceess),
				shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		answerLatestDialog(android.content.DialogInterface.BUTTON_NEGATIVE);
		waitFor("kept", () -> server.favorites(TEACHER).equals(java.util.Arrays.asList("作业通知: 请查收作业")));
		assertEquals(java.util.Arrays.asList("请查收作业"), texts(view(ResourceIds.favorite_list), ResourceIds.topic_contact_preview));
	}

	/** The school's admin site publishes an article of the public account; gives its page's URL. */
	String publish(String title, String description) throws IOException {
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.httpBase() + "/article").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("title=" + java.net.URLEncoder.encode(title, StandardCharsets.UTF_8) + "&description="
				+ java.net.URLEncoder.encode(description, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
		try (java.io.InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void openAPublicAccountArticle() throws Exception {
		login(PARENT);
		String url = publish("期中考试安排", "下周三起期中考试，请督促孩子复习。");
		waitFor("article", () -> texts(view(ResourceIds.topic_list), ResourceIds.topic_contact_preview).contains("期中考试安排"));
		tapRow(ResourceIds.topic_list, ResourceIds.topic_contact_preview, "期中考试安排");
		waitForState(10);
		View list = view(ResourceIds.msg_content_list);
		assertEquals(java.util.Arrays.asList("期中考试安排"), texts(list, ResourceIds.title_tv));
		assertEquals(java.util.Arrays.asList("下周三起期中考试，请督促孩子复习。"), texts(list, ResourceIds.content_tv));
		ViewGroup article = view(ResourceIds.message_rich_text_ll);
		tap(article.getChildAt(0));
		waitForState(100);
		assertEquals(url, shadowOf((android.webkit.WebView) view(ResourceIds.webView)).getLastLoadedUrl());
		activity.onBackPressed();
		waitForState(10);
	}

	@Test
	public void sendNotices() throws Exception {
		login(TEACHER);
		Peer mother = openChatWithMother("老师好");
		panel("作业");
		waitForState(98);
		assertEquals(activity.getString(StringRes.title_msg_homework), ((TextView) view(ResourceIds.title)).getText().toString());
		assertEquals("【作业】", ((TextView) view(ResourceIds.input_content_tv)).getText().toString());
		View send = ((com.obnolio.xiaoxuntong.cq.widget.TopBar) view(ResourceIds.top_bar)).getRightBtn();
		shadowOf(activity).setCurrentFocus(view(ResourceIds.input_content_tv)); // the finger in the field
		// blank is refused with the app's message
		type(ResourceIds.input_content_tv, "   ");
		tap(send);
		assertEquals(activity.getString(StringRes.tip_check_input_not_empty), toast());
		type(ResourceIds.input_content_tv, "【作业】背诵第三课");
		tap(send);
		waitForState(10);
		waitFor("homework sent", () -> mother.received.size() == 1);
		assertEquals("【作业】背诵第三课", server.received(PARENT).get(0).text());

		panel("成绩");
		waitForState(98);
		assertEquals("【成绩】", ((TextView) view(ResourceIds.input_content_tv)).getText().toString());
		shadowOf(activity).setCurrentFocus(view(ResourceIds.input_content_tv));
		type(ResourceIds.input_content_tv, "【成绩】语文95分");
		tap(((com.obnolio.xiaoxuntong.cq.widget.TopBar) view(ResourceIds.top_bar)).getRightBtn());
		waitForState(10);
		waitFor("score sent", () -> mother.received.size() == 2);
		assertEquals("【成绩】语文95分", server.received(PARENT).get(1).text());
		assertTrue(chat().containsAll(java.util.Arrays.asList("【作业】背诵第三课", "【成绩】语文95分")));
	}

	void newMessage() {
		click(ResourceIds.action_list_btn);
		popup().getContentView().findViewById(ResourceIds.pop_menu_item_msg).performClick();
	}

	@Test
	public void startMessagesToChosenReceivers() throws Exception {
		login(TEACHER);
		newMessage();
		waitForState(9);
		// nothing chosen yet: confirm is off
		assertTrue(!view(ResourceIds.recive_sel_ok).isEnabled());
		tapRow(ResourceIds.reciver_group_list, ResourceIds.reciver_name, "三年级一班(3人)");
		assertTrue(view(ResourceIds.recive_sel_ok).isEnabled());
		assertEquals(java.util.Arrays.asList("三年级一班"), texts(view(ResourceIds.recive_sel_groups_ll), ResourceIds.checked_group_item_tv));
		click(ResourceIds.recive_sel_ok);
		waitForState(10);
		type(ResourceIds.msg_send_edit, "周五开家长会");
		click(ResourceIds.msg_send_btn);
		waitFor("class message", () -> server.received(PARENT).size() == 1 && server.received(PARENT2).size() == 1
				&& server.received(TEACHER2).size() == 1);
		assertEquals("周五开家长会", server.received(PARENT2).get(0).text());
		assertEquals(1, server.received(PARENT).get(0).receiverType);
		activity.onBackPressed();
		waitForState(2);

		// by name: from the class's list (the group popup), the two parents
		newMessage();
		waitForState(9);
		tapRow(ResourceIds.reciver_group_list, ResourceIds.reciver_name, "按姓名选择");
		click(ResourceIds.right_btn);
		ListView groups = popup().getContentView().findViewById(ResourceIds.groups_lv);
		assertEquals(java.util.Arrays.asList("全部联系人", "三年级一班"), texts(groups, ResourceIds.group_name));
		groups.performItemClick(groups.getChildAt(1), 1, 1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("三年级一班", ((TextView) view(ResourceIds.selected_group_name_tv)).getText().toString());
		// the class's members, each row's box tagged with its contact
		for (long id : new long[] { 10002, 10003, 10004 })
			tapContactRow(ResourceIds.reciver_group_list, id);
		assertEquals(activity.getString(StringRes.checked_contact_item_count, 3),
				((TextView) view(ResourceIds.recive_sel_ok)).getText().toString());
		// the chosen ones, shown on demand; the colleague is dropped again
		view(ResourceIds.open_close_control_cb).performClick();
		ListView chosen = view(ResourceIds.unselect_contact_list);
		assertEquals(java.util.Arrays.asList("张明妈妈", "李红爸爸", "赵老师"), texts(chosen, ResourceIds.reciver_name));
		tap(chosen.getChildAt(2).findViewById(ResourceIds.unselect_iv));
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertEquals(activity.getString(StringRes.checked_contact_item_count, 2),
				((TextView) view(ResourceIds.recive_sel_ok)).getText().toString());
		click(ResourceIds.recive_sel_ok);
		waitForState(10);
		type(ResourceIds.msg_send_edit, "请带孩子体检");
		click(ResourceIds.msg_send_btn);
		waitFor("message to both parents", () -> server.received(PARENT).size() == 2 && server.received(PARENT2).size() == 2);
		assertEquals("请带孩子体检", server.received(PARENT).get(1).text());
		assertEquals(0, server.received(PARENT).get(1).receiverType);
		assertEquals(1, server.received(TEACHER2).size());
	}

	/** Ticks the row whose box stands for this contact. */
	void tapContactRow(int listId, long contactId) {
		ListView list = view(listId);
		for (int i = 0; i < list.getChildCount(); i++) {
			View box = list.getChildAt(i).findViewById(ResourceIds.is_select);
			if (box != null && box.getTag() instanceof com.obnolio.xiaoxuntong.cq.contact.ContactInfo
					&& ((com.obnolio.xiaoxuntong.cq.contact.ContactInfo) box.getTag()).getId() == contactId) {
				list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
				shadowOf(android.os.Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no row for contact " + contactId);
	}

	@Test
	public void startAMessageAsAParent() throws Exception {
		login(PARENT);
		newMessage();
		waitForState(81);
		type(ResourceIds.reciver_search_bar, "校长");
		assertEquals(View.VISIBLE, view(ResourceIds.no_search_result_tv).getVisibility());
		type(ResourceIds.reciver_search_bar, "王");
		ListView found = view(ResourceIds.reciver_group_list);
		assertEquals(1, found.getChildCount());
		tap(found.getChildAt(0));
		waitForState(10);
		type(ResourceIds.msg_send_edit, "王老师，孩子今天请假");
		click(ResourceIds.msg_send_btn);
		waitFor("sent", () -> server.received(TEACHER).size() == 1);
		assertEquals("王老师，孩子今天请假", server.received(TEACHER).get(0).text());
		assertEquals(0, server.received(TEACHER2).size());
	}

	TextView text(int id) {
		return view(id);
	}

	View topBarRight() {
		return ((com.obnolio.xiaoxuntong.cq.widget.TopBar) view(ResourceIds.top_bar)).getRightBtn();
	}

	@Test
	public void manageAConversation() throws Exception {
		login(TEACHER);
		chatWithBothParents();
		for (String t : new String[] { "周三体检", "请空腹" }) {
			type(ResourceIds.msg_send_edit, t);
			click(ResourceIds.msg_send_btn);
		}
		waitFor("sent", () -> server.received(PARENT2).size() == 2);
		tap(topBarRight());
		waitForState(15);
		assertEquals(2, ((android.widget.GridView) view(ResourceIds.contact_grid_view)).getAdapter().getCount());

		// rename: an empty name can't be saved
		tap(view(ResourceIds.topic_detail_topic_title_btn));
		waitForState(29);
		type(ResourceIds.input_name, "");
		assertTrue(!topBarRight().isEnabled());
		type(ResourceIds.input_name, "体检通知");
		tap(topBarRight());
		waitForState(15);
		assertEquals("体检通知", text(ResourceIds.topic_detail_topic_title).getText().toString());

		// set on top
		tap(view(ResourceIds.topic_detail_topic_top_btn));
		assertTrue(((android.widget.CheckBox) view(ResourceIds.topic_detail_set_top)).isChecked());

		// clear the messages, here and at the server
		assertEquals(java.util.Arrays.asList("0:[10002, 10003] 2"), server.sessions(TEACHER));
		tap(view(ResourceIds.topic_detail_topic_empty_btn));
		answerLatestDialog(android.content.DialogInterface.BUTTON_POSITIVE);
		waitFor("cleared", () -> server.sessions(TEACHER).equals(java.util.Arrays.asList("0:[10002, 10003] 0")));
		assertEquals(activity.getString(StringRes.tip_delete_msg_success), toast());
		activity.onBackPressed();
		waitForState(10);
		assertEquals(0, chat().size());
		activity.onBackPressed();
		waitForState(2);
		// the renamed conversation sits on top
		assertEquals(activity.getString(StringRes.top_topic), texts(view(ResourceIds.topic_list), ResourceIds.topic_title).get(0));
		assertEquals("体检通知", texts(view(ResourceIds.topic_list), ResourceIds.topic_contact_name).get(0));

		// delete it
		tapRow(ResourceIds.topic_list, ResourceIds.topic_contact_name, "体检通知");
		waitForState(10);
		tap(topBarRight());
		waitForState(15);
		tap(view(ResourceIds.topic_detail_delete_topic));
		answerLatestDialog(android.content.DialogInterface.BUTTON_POSITIVE);
		waitForState(2);
		assertEquals(0, server.sessions(TEACHER).size());
		assertTrue(!texts(view(ResourceIds.topic_list), ResourceIds.topic_contact_name).contains("体检通知"));
	}

	/** A new conversation with both parents, picked by name. */
	void chatWithBothParents() {
		newMessage();
		waitForState(9);
		tapRow(ResourceIds.reciver_group_list, ResourceIds.reciver_name, "按姓名选择");
		tapContactRow(ResourceIds.reciver_group_list, 10002);
		tapContactRow(ResourceIds.reciver_group_list, 10003);
		click(ResourceIds.recive_sel_ok);
		waitForState(10);
	}

	@Test
	public void checkDeliveryAndReadState() throws Exception {
		login(TEACHER);
		chatWithBothParents();
		type(ResourceIds.msg_send_edit, "周三体检，请回复");
		click(ResourceIds.msg_send_btn);
		waitFor("sent", () -> server.received(PARENT).size() == 1);
		activity.onBackPressed();
		waitForState(2);

		// the mother comes online, reads it and answers; the father stays away
		Peer mother = peer(PARENT, 10002);
		waitFor("delivered", () -> mother.received.size() == 1);
		mother.ack();
		mother.quickReply(mother.received.get(0), "收到");
		waitFor("answered", () -> "收到".equals(server.received(PARENT).get(0).copies.get(0).reply));
		tapRow(ResourceIds.topic_list, ResourceIds.topic_contact_preview, "周三体检，请回复");
		waitForState(10);
		tap(chatRow("周三体检，请回复").findViewById(ResourceIds.message_state_me));
		waitForState(14);
		waitFor("states", () -> texts(view(ResourceIds.message_state_list), ResourceIds.state_list_item).size() == 2);
		String person = activity.getString(StringRes.person);
		assertEquals(java.util.Arrays.asList(activity.getString(StringRes.sending) + "(1" + person + ")",
				activity.getString(StringRes.send_finish) + "(1" + person + ")"),
				texts(view(ResourceIds.message_state_list), ResourceIds.state_list_item));
		// the mother's answer, under the finished ones
		ViewGroup list = view(ResourceIds.message_state_list);
		android.widget.GridView finished = null;
		for (int i = 0; i < list.getChildCount(); i++) {
			View grid = list.getChildAt(i).findViewById(ResourceIds.gridView);
			if (grid != null)
				finished = (android.widget.GridView) grid;
		}
		assertEquals(1, texts(finished, ResourceIds.topic_contact_name).size());
		assertEquals(View.VISIBLE, finished.getChildAt(0).findViewById(ResourceIds.replied_iv).getVisibility());
		finished.performItemClick(finished.getChildAt(0), 0, 0);
		assertEquals("收到", ((TextView) popup().getContentView().findViewById(ResourceIds.tip_tv)).getText().toString());
	}
}
