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
import com.obnolio.xiaoxuntong.cq.net.XxteaFrameDecoder;
import com.obnolio.xiaoxuntong.cq.net.XxteaFrameEncoder;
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

/** Jobs 6-12: conversations and chat. */
public class ChatJobsTest extends JobTest {
	private static final byte[] KEY = "KEY_PLACEHOLDER_".getBytes();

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
			send(p);
			send(login);
			Thread t = new Thread(this::read, "peer-" + phone);
			t.setDaemon(true);
			t.start();
		}

		synchronized void send(Packet p) throws IOException {
			byte[] frame = XxteaFrameEncoder.encrypt(p.encode(), KEY);
			out.writeInt(frame.length);
			out.write(frame);
			out.flush();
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
					byte[] frame = new byte[in.readInt()];
					in.readFully(frame);
					byte[] packet = XxteaFrameDecoder.decrypt(frame, KEY);
					if (((packet[0] & 0xFF) << 8 | (packet[1] & 0xFF)) == (Commands.PUSH_MESSAGES & 0xFFFF)) {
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
		assertEquals(java.util.Arrays.asList("0:[10003]"), server.sessions(TEACHER));
		activity.onBackPressed();
		waitForState(2);
		assertEquals(java.util.Arrays.asList("第二条"), texts(view(ResourceIds.topic_list), ResourceIds.topic_contact_preview));
	}
}
