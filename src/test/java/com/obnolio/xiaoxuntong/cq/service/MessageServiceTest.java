package com.obnolio.xiaoxuntong.cq.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.obnolio.model.LoginResult;
import com.obnolio.protocol.Commands;
import com.obnolio.protocol.MessageEnvelope;
import com.obnolio.protocol.Packet;
import com.obnolio.protocol.UserInfo;
import com.obnolio.protocol.UserSearch;
import com.obnolio.xiaoxuntong.chat.message.ChatTopic;
import com.obnolio.xiaoxuntong.chat.message.MessageManager;
import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.cq.database.TestDatabase;
import com.obnolio.xiaoxuntong.cq.setting.GeneralSettings;

import java.io.DataOutputStream;
import java.net.Socket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.obnolio.xiaoxuntong.drawable.JobTest;

import stubserver.StubServer;

/** The teacher service against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class MessageServiceTest {
	private StubServer server;
	private MessageService service;

	@Before
	public void start() throws Exception {
		TestDatabase.open(-1);
		server = JobTest.startServer(0);
		UserDirectoryManager.getInstance().getSession().setPhoneNumber("13800000001");
		UserDirectoryManager.getInstance().getSession().setPassword("123456");
	}

	@After
	public void stop() {
		service.shutdown2();
		server.stop();
	}

	private boolean broadcast(int msg) {
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (i.getAction().equals("com.obnolio.xiaoxuntong.cq.action.RECV_MSG_TEACHER") && i.getIntExtra("msg", 0) == msg) {
				return true;
			}
		}
		return false;
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private void startService() {
		service = Robolectric.buildService(MessageServiceCompat.class).create().get();
	}

	@Test
	public void badPasswordBroadcastsFailureThenLoginSucceeds() throws Exception {
		UserDirectoryManager.getInstance().getSession().setPassword("654321");
		startService();
		waitFor(() -> broadcast(7));
		assertEquals(2, service.loginState);

		UserDirectoryManager.getInstance().getSession().setPassword("123456");
		UserDirectoryManager.getInstance().getSession().setNeedLogin(0);
		service.checkLoginState2();
		waitFor(() -> service.isLoggedIn() && broadcast(1));
		assertEquals(10001, UserDirectoryManager.getInstance().getSession().getUserId());
		assertTrue(server.isOnline("13800000001"));
	}

	@Test
	public void requestQueuedBeforeLoginIsSentAfterIt() throws Exception {
		// queued before the service connects: once connected, a request would go out at once
		ServiceController<MessageServiceCompat> controller = Robolectric.buildService(MessageServiceCompat.class);
		service = controller.get();
		UserSearch search = new UserSearch();
		search.command = Commands.USER_SEARCH;
		search.search = "13800000002";
		service.enqueueRequest(new ServiceRequest(1, 0L, search.encode()));
		controller.create();
		// before login the server would refuse it; after login it finds the parent
		UserSearch[] found = new UserSearch[1];
		waitFor(() -> {
			for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
				if (i.getIntExtra("msg", 0) == 10 && i.getSerializableExtra("pack") instanceof UserSearch) {
					found[0] = (UserSearch) i.getSerializableExtra("pack");
				}
			}
			return found[0] != null;
		});
		assertEquals(0, found[0].errorCode);
		assertEquals(10002, found[0].guest);
	}

	@Test
	public void pushedChatMessageIsStoredAndAcknowledged() throws Exception {
		startService();
		waitFor(() -> service.isLoggedIn() && broadcast(1));
		GeneralSettings.getInstance().setAllDayRemindFlag(1);

		// the parent sends from another connection, built from the app's own packets
		try (Socket parent = new Socket("localhost", server.tcpPort())) {
			UserInfo phone = new UserInfo();
			phone.command = Commands.LOGIN_PHONE;
			phone.phoneNumber = "13800000002";
			phone.password = "123456";
			phone.version = 0x02010001;
			LoginResult login = new LoginResult();
			login.command = Commands.LOGIN;
			login.userId = 10002;
			login.password = "123456";
			login.version = 0x02010001;
			MessageEnvelope message = new MessageEnvelope();
			message.command = Commands.MESSAGE_SEND;
			message.receiverIDs = new long[] { 10001 };
			message.contentType = 1;
			message.content = "明天带作业".getBytes("UTF-8");
			message.msgtype = 1;
			DataOutputStream out = new DataOutputStream(parent.getOutputStream());
			for (Packet p : new Packet[] { phone, login, message }) {
				JobTest.writePacket(out, p);
			}
			waitFor(() -> server.received("13800000001").size() == 1
					&& server.received("13800000001").get(0).copies.get(0).received);
		}
		ChatTopic topic = MessageManager.getInstance().getTopicByReceiverAndType(10002, (short) 100);
		assertEquals("明天带作业", topic.items.get(topic.items.size() - 1).text);
		assertEquals(10002, service.getLastNotifiedSession());
	}

	@Test
	public void lostConnectionReconnectsAndLogsInAgain() throws Exception {
		startService();
		waitFor(() -> service.isLoggedIn());
		int port = server.tcpPort();
		server.stop();
		waitFor(() -> !service.isLoggedIn() && broadcast(11));
		server = JobTest.startServer(port);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(service.loginRetryDelay));
		waitFor(() -> service.isLoggedIn() && server.isOnline("13800000001"));
	}
}
