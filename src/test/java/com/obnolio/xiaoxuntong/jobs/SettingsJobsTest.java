package com.obnolio.xiaoxuntong.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.obnolio.model.LoginResult;
import com.obnolio.protocol.Commands;
import com.obnolio.protocol.ContactSync;
import com.obnolio.protocol.FriendVerifyRequest;
import com.obnolio.protocol.Packet;
import com.obnolio.protocol.UserSearch;
import com.obnolio.xiaoxuntong.cq.contact.ContactCache;
import com.obnolio.xiaoxuntong.cq.net.XxteaFrameDecoder;
import com.obnolio.xiaoxuntong.cq.net.XxteaFrameEncoder;
import com.obnolio.xiaoxuntong.drawable.JobTest;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Model;

/** Jobs 28-34: reminders, privacy, feedback, about and update, share, recharge, recommended apps. */
public class SettingsJobsTest extends JobTest {

	/** A view of the current screen (the tab bar and hidden screens hold the same ids). */
	private <T extends View> T on(int id) {
		view(ResourceIds.main_frame);
		@SuppressWarnings("unchecked")
		T v = (T) engine.getCurrentScreen().getView().findViewById(id);
		assertTrue("no view " + activity.getResources().getResourceEntryName(id) + " on the screen", v != null);
		return v;
	}

	private void tap(int id) {
		assertTrue(on(id).performClick());
		view(ResourceIds.main_frame);
	}

	/** Myself tab, then its settings button. */
	private void openSettings() {
		click(ResourceIds.tab_config_btn);
		waitForState(11);
		tap(ResourceIds.right_btn);
		waitForState(99);
	}

	private String text(int res) {
		return activity.getString(res);
	}

	@Test
	public void feedbackIsStoredAndAnEmptyTextRefused() {
		login(PARENT);
		openSettings();
		tap(ResourceIds.setting_feedback_btn);
		waitForState(57);
		assertEquals(PARENT, this.<TextView>on(ResourceIds.contact_input_et).getText().toString());
		tap(ResourceIds.confirm_btn);
		assertEquals(text(StringRes.tip_feedback_content_input_empty), toast());

		((Spinner) on(ResourceIds.service_select_spinner)).setSelection(2);
		this.<TextView>on(ResourceIds.feadback_input_et).setText("希望增加作业提醒");
		tap(ResourceIds.confirm_btn);
		waitFor("the success dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(text(StringRes.tip_service_change_submit_success_2),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(1, server.notes().size());
		Model.Note note = server.notes().get(0);
		assertEquals("feedback", note.kind());
		assertEquals(PARENT, note.phone());
		assertEquals(2, note.type());
		assertEquals("希望增加作业提醒", note.content());
		assertEquals(server.user(PARENT).id, note.userId());

		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitForState(11);
	}

	@Test
	public void shareRowOpensTheChooser() {
		login(TEACHER);
		openSettings();
		tap(ResourceIds.setting_share_btn);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(text(StringRes.tip_share_apps), chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(text(StringRes.text_share_client), send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(99, engine.getCurrentState());
	}

	/** Another user on a connection of its own, speaking through the app's own packets. */
	private final class Peer implements AutoCloseable {
		private final Socket socket;
		private final DataOutputStream out;
		private final DataInputStream in;

		Peer(String phone) throws IOException {
			socket = new Socket("localhost", server.tcpPort());
			out = new DataOutputStream(socket.getOutputStream());
			in = new DataInputStream(socket.getInputStream());
			Model.User me = server.user(phone);
			int version = me.role == 1 ? 0x01010001 : 0x02010001;
			com.obnolio.protocol.UserInfo byPhone = new com.obnolio.protocol.UserInfo();
			byPhone.phoneNumber = phone;
			byPhone.password = PASSWORD;
			byPhone.version = version;
			send(byPhone, Commands.LOGIN_PHONE);
			LoginResult login = new LoginResult();
			login.userId = me.id;
			login.password = PASSWORD;
			login.version = version;
			send(login, Commands.LOGIN);
			reply(new LoginResult(), Commands.LOGIN);
		}

		void send(Packet p, short command) throws IOException {
			p.command = command;
			byte[] frame = XxteaFrameEncoder.encrypt(p.encode(), "KEY_PLACEHOLDER_".getBytes());
			out.writeInt(frame.length);
			out.write(frame);
			out.flush();
		}

		/** The next packet with this command (pushes in between are skipped), decoded into p. */
		<P extends Packet> P reply(P p, short command) throws IOException {
			while (true) {
				byte[] frame = new byte[in.readInt()];
				in.readFully(frame);
				byte[] data = XxteaFrameDecoder.decrypt(frame, "KEY_PLACEHOLDER_".getBytes());
				if ((short) (((data[0] & 0xff) << 8) | (data[1] & 0xff)) == command) {
					p.decode(data);
					return p;
				}
			}
		}

		UserSearch search(String phone) throws IOException {
			UserSearch search = new UserSearch();
			search.search = phone;
			send(search, Commands.USER_SEARCH);
			return reply(new UserSearch(), Commands.USER_SEARCH);
		}

		@Override
		public void close() throws IOException {
			socket.close();
		}
	}

	/** Confirms on the current screen and waits for the app's answer. */
	private void confirm(String expectedToast) {
		ShadowToast.reset();
		tap(ResourceIds.right_btn);
		waitFor("the toast " + expectedToast, () -> expectedToast.equals(toast()));
	}

	@Test
	public void teacherPrivacyReachesTheServerAndSearch() throws Exception {
		login(TEACHER);
		openSettings();
		tap(ResourceIds.setting_privacy_btn);
		waitForState(49);
		// the screen shows the server's flags
		waitFor("the server's add-friend check", () -> this.<CheckBox>on(ResourceIds.verify_info_chkbox).isChecked());
		tap(ResourceIds.verify_info_rl);
		confirm(text(StringRes.update_success));
		waitForState(99);
		assertFalse(server.user(TEACHER).addFriendCheck);

		tap(ResourceIds.setting_privacy_btn);
		waitForState(49);
		tap(ResourceIds.phone_number_setting_rl);
		waitForState(50);
		assertTrue(this.<CheckBox>on(ResourceIds.search_by_phone_chkbox).isChecked());
		assertTrue(this.<CheckBox>on(ResourceIds.look_my_phone_chkbox).isChecked());
		tap(ResourceIds.search_by_phone_rl);
		tap(ResourceIds.look_my_phone_setting_rl);
		confirm(text(StringRes.update_success));
		Model.User me = server.user(TEACHER);
		assertFalse(me.searchable);
		assertFalse(me.phoneShow);
		assertFalse(me.addFriendCheck);

		// a parent no longer finds the teacher by phone, nor sees the phone in the contact list
		try (Peer parent = new Peer(PARENT)) {
			assertEquals(3, parent.search(TEACHER).errorCode);
			parent.send(new ContactSync(), Commands.CONTACT_SYNC);
			ContactSync contacts = parent.reply(new ContactSync(), Commands.CONTACT_SYNC);
			int i = Arrays.stream(contacts.teacherIDs).boxed().collect(Collectors.toList()).indexOf(me.id);
			assertEquals("", contacts.teacherPhones[i]);
		}
	}

	@Test
	public void parentPrivacyChangesSearchAndFriendRequests() throws Exception {
		login(PARENT);
		openSettings();
		tap(ResourceIds.setting_privacy_btn);
		waitForState(51);
		waitFor("the server's flags", () -> this.<CheckBox>on(ResourceIds.search_by_phone_chkbox).isChecked()
				&& this.<CheckBox>on(ResourceIds.look_my_phone_chkbox).isChecked());
		// no check on requests: another parent becomes a contact at once
		tap(ResourceIds.look_my_phone_setting_rl);
		confirm(text(StringRes.update_success));
		waitForState(99);
		assertFalse(server.user(PARENT).addFriendCheck);
		assertTrue(server.user(PARENT).searchable);
		long other = server.user(PARENT2).id;
		try (Peer parent2 = new Peer(PARENT2)) {
			UserSearch found = parent2.search(PARENT);
			assertEquals(server.user(PARENT).id, found.guest);
			assertFalse(found.bAddFriendCheck);
			FriendVerifyRequest request = new FriendVerifyRequest();
			request.guest = found.guest;
			request.verifyStr = "我是李红爸爸";
			parent2.send(request, Commands.FRIEND_VERIFY);
			waitFor("the new contact", () -> ContactCache.getInstance().getFriends()
					.contains(ContactCache.getInstance().findContactById(other)));

			// not to be found by phone
			tap(ResourceIds.setting_privacy_btn);
			waitForState(51);
			waitFor("the server's flags", () -> !this.<CheckBox>on(ResourceIds.look_my_phone_chkbox).isChecked());
			tap(ResourceIds.search_by_phone_rl);
			confirm(text(StringRes.update_success));
			assertFalse(server.user(PARENT).searchable);
			assertEquals(3, parent2.search(PARENT).errorCode);
		}
	}
}
