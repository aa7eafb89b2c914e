package com.obnolio.xiaoxuntong.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.obnolio.model.LoginResult;
import com.obnolio.protocol.Commands;
import com.obnolio.protocol.ContactSync;
import com.obnolio.protocol.FriendVerifyRequest;
import com.obnolio.protocol.MessageEnvelope;
import com.obnolio.protocol.Packet;
import com.obnolio.protocol.UserSearch;
import com.obnolio.xiaoxuntong.cq.contact.ContactCache;
import com.obnolio.xiaoxuntong.cq.setting.GeneralSettings;
import com.obnolio.xiaoxuntong.cq.setting.RechargeSettings;
import com.obnolio.xiaoxuntong.cq.widget.AdvertisementDialog;
import com.obnolio.xiaoxuntong.cq.widget.UpgradeDialog;
import com.obnolio.xiaoxuntong.drawable.JobTest;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubserver.Model;

/**
 * The settings: new-message reminders, privacy, feedback, about and update, share,
 * recharge, recommended apps. The other side of a job (a message, a search, a friend request) is
 * another seed user on a connection of its own ({@link Peer}).
 */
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
		click(on(id));
	}

	private String text(int res) {
		return activity.getString(res);
	}

	/** Confirms on the current screen and waits for the app's answer. */
	private void confirm(String expectedToast) {
		ShadowToast.reset();
		tap(ResourceIds.right_btn);
		waitFor("the toast " + expectedToast, () -> expectedToast.equals(toast()));
	}

	private AlertDialog dialogSaying(String message) {
		waitFor("the dialog " + message, () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private AlertDialog dialogShown() {
		waitFor("a dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Picks a tone on the chooser (45) and confirms. */
	private void chooseTone(int position) {
		waitForState(45);
		ListView tones = on(ResourceIds.tone_listview);
		shadowOf(tones).performItemClick(position);
		tap(ResourceIds.right_btn);
	}

	private void pickTime(int row, int hour, int minute) {
		tap(row);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		view(ResourceIds.main_frame);
	}

	/** The peer's text reaches the app of that phone (stored and acknowledged); the notice shown then, or null. */
	private String arrives(Peer from, String to, String text) throws IOException {
		from.say(to, text);
		waitFor("the message " + text, () -> server.received(to).stream()
				.anyMatch(m -> m.text().equals(text) && m.copies.get(0).received));
		Notification n = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(1);
		return n == null ? null : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	@Test
	public void remindersAreKeptAndUsedWhenAMessageArrives() throws Exception {
		Robolectric.setupContentProvider(Tones.class, MediaStore.AUTHORITY);
		String[] tone = new String[Tones.TITLES.length];
		for (int i = 0; i < tone.length; i++) {
			tone[i] = MediaStore.Audio.Media.INTERNAL_CONTENT_URI + "/" + (i + 1);
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(tone[i])),
					new MediaInfo(200, 0));
		}
		login(TEACHER);
		openSettings();
		tap(ResourceIds.setting_new_msg_notify_btn);
		waitForState(43);

		// tones: one for parents' messages, one for the others
		tap(ResourceIds.tone_select_setting_rl);
		waitForState(44);
		tap(ResourceIds.student_parent_tone_setting_rl);
		chooseTone(1);
		waitForState(44);
		tap(ResourceIds.other_person_tone_setting_rl);
		chooseTone(2);
		waitForState(44);
		assertEquals("鸟鸣", this.<TextView>on(ResourceIds.student_parent_tone_selected_tv).getText().toString());
		assertEquals("水滴", this.<TextView>on(ResourceIds.other_person_tone_selected_tv).getText().toString());
		// the parents' chooser opened again and confirmed without a tap keeps its tone
		tap(ResourceIds.student_parent_tone_setting_rl);
		waitForState(45);
		tap(ResourceIds.right_btn);
		waitForState(44);
		assertEquals("鸟鸣", this.<TextView>on(ResourceIds.student_parent_tone_selected_tv).getText().toString());
		tap(ResourceIds.left_btn);
		waitForState(43);
		assertEquals("鸟鸣", this.<TextView>on(ResourceIds.tone_selected_tv).getText().toString());

		// the filter of confirming replies is the server's
		tap(ResourceIds.filter_msg_rl);
		confirm(text(StringRes.update_success));
		assertTrue(server.user(TEACHER).silent);

		// reminder hours: an end before the start is refused, then hours that leave out now
		tap(ResourceIds.msg_remind_time_setting_rl);
		waitForState(46);
		assertFalse(this.<CheckBox>on(ResourceIds.remind_time_chkbox).isChecked());
		pickTime(ResourceIds.end_time_setting_rl, 7, 30);
		assertEquals("结束时间要大于开始时间:08:00", toast());
		assertEquals("20:00", this.<TextView>on(ResourceIds.remind_time_end_tv).getText().toString());
		boolean morning = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 12;
		if (morning) {
			pickTime(ResourceIds.start_time_setting_rl, 13, 0);
			assertEquals("13:00", this.<TextView>on(ResourceIds.remind_time_start_tv).getText().toString());
		} else {
			pickTime(ResourceIds.end_time_setting_rl, 11, 0);
			assertEquals("11:00", this.<TextView>on(ResourceIds.remind_time_end_tv).getText().toString());
		}
		tap(ResourceIds.left_btn);
		waitForState(43);

		List<ShadowMediaPlayer> played = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> played.add(shadow));
		try (Peer parent = new Peer(PARENT); Peer teacher2 = new Peer(TEACHER2)) {
			// notices come while the app is in the background (in front, the open screens show news)
			controller.pause();
			assertEquals(null, arrives(parent, TEACHER, "明天要带作业本吗"));
			assertTrue(played.isEmpty());

			controller.resume();
			tap(ResourceIds.msg_remind_time_setting_rl);
			waitForState(46);
			tap(ResourceIds.all_day_remind_rl);
			tap(ResourceIds.left_btn);
			waitForState(43);
			controller.pause();
			assertEquals(null, arrives(parent, TEACHER, "收到"));
			assertEquals("作业本忘在学校了", arrives(parent, TEACHER, "作业本忘在学校了"));
			assertEquals(1, played.size());
			assertEquals(DataSource.toDataSource(activity, Uri.parse(tone[1])), played.get(0).getDataSource());
			waitFor("the tone's end", () -> played.get(0).getState() == ShadowMediaPlayer.State.STOPPED);
			assertEquals("下午三点开会", arrives(teacher2, TEACHER, "下午三点开会"));
			assertEquals(DataSource.toDataSource(activity, Uri.parse(tone[2])), played.get(1).getDataSource());
		}

		// kept: read back from the database
		GeneralSettings.getInstance().reset();
		GeneralSettings kept = GeneralSettings.getInstance();
		assertEquals(tone[1], kept.getTone1Uri());
		assertEquals(tone[2], kept.getTone2Uri());
		assertEquals(1, kept.getFilterMsgFlag());
		assertEquals(1, kept.getAllDayRemindFlag());
		assertEquals(morning ? "13:00" : "08:00", kept.getRemindStartTime());
	}

	/** The parent build has one tone, for every message. */
	@Test
	public void parentsToneIsPlayedForTeachersMessages() throws Exception {
		Robolectric.setupContentProvider(Tones.class, MediaStore.AUTHORITY);
		String tone = MediaStore.Audio.Media.INTERNAL_CONTENT_URI + "/3";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(tone)),
				new MediaInfo(200, 0));
		login(PARENT);
		openSettings();
		tap(ResourceIds.setting_new_msg_notify_btn);
		waitForState(43);
		assertEquals(View.GONE, on(ResourceIds.filter_msg_rl).getVisibility());
		tap(ResourceIds.tone_select_setting_rl);
		chooseTone(2);
		waitForState(43);
		assertEquals("水滴", this.<TextView>on(ResourceIds.tone_selected_tv).getText().toString());
		tap(ResourceIds.msg_remind_time_setting_rl);
		waitForState(46);
		tap(ResourceIds.all_day_remind_rl);
		tap(ResourceIds.left_btn);
		waitForState(43);

		List<ShadowMediaPlayer> played = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> played.add(shadow));
		controller.pause();
		try (Peer teacher = new Peer(TEACHER)) {
			assertEquals("明天带尺子", arrives(teacher, PARENT, "明天带尺子"));
		}
		assertEquals(DataSource.toDataSource(activity, Uri.parse(tone)), played.get(0).getDataSource());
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
			// the phone travels in the alias slot, where ContactCache reads it (getSchool)
			assertEquals("", contacts.teacherAliases[i]);
		}
	}

	/** Opens 51 and waits until it shows the server's flags (its profile reply has come in). */
	private void openParentPrivacy() {
		int before = profileReplies();
		tap(ResourceIds.setting_privacy_btn);
		waitForState(51);
		waitFor("the server's flags", () -> profileReplies() > before);
	}

	private int profileReplies() {
		int n = 0;
		for (Intent i : shadowOf(activity.getApplication()).getBroadcastIntents()) {
			if (i.getSerializableExtra("pack") instanceof com.obnolio.model.UserProfile) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void parentPrivacyChangesSearchAndFriendRequests() throws Exception {
		login(PARENT);
		openSettings();
		openParentPrivacy();
		assertTrue(this.<CheckBox>on(ResourceIds.search_by_phone_chkbox).isChecked());
		assertTrue(this.<CheckBox>on(ResourceIds.look_my_phone_chkbox).isChecked());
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
			openParentPrivacy();
			assertFalse(this.<CheckBox>on(ResourceIds.look_my_phone_chkbox).isChecked());
			tap(ResourceIds.search_by_phone_rl);
			confirm(text(StringRes.update_success));
			assertFalse(server.user(PARENT).searchable);
			assertEquals(3, parent2.search(PARENT).errorCode);
		}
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
		AlertDialog thanks = dialogSaying(text(StringRes.tip_service_change_submit_success_2));
		assertEquals(1, server.notes().size());
		Model.Note note = server.notes().get(0);
		assertEquals("feedback", note.kind());
		assertEquals(PARENT, note.phone());
		assertEquals(2, note.type());
		assertEquals("希望增加作业提醒", note.content());
		assertEquals(server.user(PARENT).id, note.userId());

		thanks.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitForState(11);
	}

	/** The upgrade dialog shown now (the connect notice or About's check). */
	private UpgradeDialog upgradeDialog() {
		UpgradeDialog[] shown = new UpgradeDialog[1];
		waitFor("the upgrade dialog", () -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d instanceof UpgradeDialog && d.isShowing()) {
					shown[0] = (UpgradeDialog) d;
				}
			}
			return shown[0] != null;
		});
		return shown[0];
	}

	@Test
	public void aboutChecksTheVersionAndDownloadsTheUpgrade() throws Exception {
		// a device with a storage card that has room
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
		server.setRelease("1", 0x01010002, "1.1.2", "修复了若干问题");
		login(TEACHER);
		// the notice on connect, with the server's release text; later
		UpgradeDialog notice = upgradeDialog();
		assertEquals("修复了若干问题", ((TextView) notice.findViewById(ResourceIds.version_update_context)).getText().toString());
		notice.findViewById(ResourceIds.btn_cancel).performClick();
		assertFalse(notice.isShowing());
		// the day's ad was asked for after the login; the stand-in has none, so no ad dialog
		waitFor("the ad request", () -> server.adRequests() == 1);
		assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AdvertisementDialog));

		openSettings();
		tap(ResourceIds.setting_about_btn);
		waitForState(12);
		assertEquals("1.0", this.<TextView>on(ResourceIds.version_item_detail).getText().toString());
		// the check on opening only marks the row
		waitFor("the new version", () -> "1.1.2".equals(this.<TextView>on(ResourceIds.newVersionNum).getText().toString()));
		assertEquals(text(StringRes.version_update), this.<TextView>on(ResourceIds.check_version_item).getText().toString());
		assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof UpgradeDialog && d.isShowing()));

		tap(ResourceIds.chk_version_rl);
		UpgradeDialog upgrade = upgradeDialog();
		assertTrue(upgrade != notice);
		upgrade.findViewById(ResourceIds.btn_ok).performClick();
		// the download service fetches the package from the server's HTTP, then hands it to the installer
		waitFor("the installer", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertFalse(upgrade.isShowing());
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals("jxt_teacher_v_1.1.2.apk", apk.getName());
		byte[] served;
		try (InputStream in = new URL(server.httpBase() + "/upgrade/1-1.1.2.apk").openStream()) {
			served = in.readAllBytes();
		}
		assertArrayEquals(served, Files.readAllBytes(apk.toPath()));

		tap(ResourceIds.about_law);
		waitForState(58);
		assertEquals("http://www.about-app.example/about.jsp", shadowOf((WebView) on(ResourceIds.webView)).getLastLoadedUrl());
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

	private String expiry(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
	}

	@Test
	public void rechargeIsRefusedUnpaidAndExtendsOncePaid() {
		login(PARENT);
		click(ResourceIds.tab_config_btn);
		waitForState(11);
		// nothing in this tree opens the recharge screen (its Back leads to Myself)
		engine.switchState(53);
		assertEquals("", this.<TextView>on(ResourceIds.expiry_date_tv).getText().toString());

		// prepaid card: an empty number is refused, a card the billing stand-in does not take too
		tap(ResourceIds.lxc_card_recharge_rl);
		waitForState(54);
		tap(ResourceIds.confirm_btn);
		assertEquals(text(StringRes.tip_card_number_not_empty), toast());
		this.<TextView>on(ResourceIds.series_number_et).setText("8800123456");
		this.<TextView>on(ResourceIds.series_pwd_et).setText("654321");
		ShadowToast.reset();
		tap(ResourceIds.confirm_btn);
		waitFor("the refusal", () -> "充值失败: 卡号或密码无效".equals(toast()));
		assertEquals("8800123456", this.<TextView>on(ResourceIds.series_number_et).getText().toString());

		// mobile card: the catalogue, a card kind, then the same refusal
		tap(ResourceIds.left_btn);
		waitForState(53);
		tap(ResourceIds.mobile_card_recharge_rl);
		waitForState(55);
		LinearLayout cards = on(ResourceIds.recharge_card_select_ll);
		waitFor("the cards", () -> cards.getChildCount() == 2);
		assertEquals("10元（1个月）", ((TextView) cards.getChildAt(0).findViewById(ResourceIds.mobile_card_value_ll_tv)).getText().toString());
		assertEquals("30元（3个月）", ((TextView) cards.getChildAt(1).findViewById(ResourceIds.mobile_card_value_ll_tv)).getText().toString());
		Calendar in3Months = Calendar.getInstance();
		in3Months.add(Calendar.MONTH, 3);
		assertEquals(text(StringRes.mobile_card_value_expire_date_tv) + expiry(in3Months.getTimeInMillis()),
				((TextView) cards.getChildAt(1).findViewById(ResourceIds.mobile_card_value_expire_date_tv)).getText().toString());
		assertTrue(cards.getChildAt(1).findViewById(ResourceIds.mobile_card_value_ll).performClick());
		dialogShown().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForState(56);
		this.<TextView>on(ResourceIds.series_number_et).setText("13912345678");
		this.<TextView>on(ResourceIds.series_pwd_et).setText("112233");
		ShadowToast.reset();
		tap(ResourceIds.confirm_btn);
		AlertDialog sure = dialogShown();
		assertTrue(shadowOf(sure).getMessage().toString().startsWith("你选择的是30元移动充值卡"));
		sure.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("the refusal", () -> "支付未完成: 充值卡无效".equals(toast()));
		assertEquals(0, server.user(PARENT).expire);
		assertEquals(null, RechargeSettings.getInstance().loadExpireDate());

		// once the stand-in is switched to paid, the prepaid card extends the membership
		server.setBillingPaid(true);
		tap(ResourceIds.left_btn);
		waitForState(55);
		tap(ResourceIds.left_btn);
		waitForState(53);
		tap(ResourceIds.lxc_card_recharge_rl);
		waitForState(54);
		this.<TextView>on(ResourceIds.series_number_et).setText("8800123456");
		this.<TextView>on(ResourceIds.series_pwd_et).setText("654321");
		tap(ResourceIds.confirm_btn);
		AlertDialog done = dialogSaying(text(StringRes.tip_card_regard_success));
		assertTrue(server.user(PARENT).expire > System.currentTimeMillis());
		done.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		tap(ResourceIds.left_btn);
		waitForState(53);
		assertEquals(expiry(server.user(PARENT).expire), this.<TextView>on(ResourceIds.expiry_date_tv).getText().toString());
	}

	@Test
	public void recommendedAppsComeFromTheServer() {
		login(TEACHER);
		click(ResourceIds.tab_config_btn);
		waitForState(11);
		// nothing in this tree opens the app list
		engine.switchState(96);
		ListView apps = on(ResourceIds.setting_apps_list);
		waitFor("the list", () -> apps.getAdapter() != null && apps.getAdapter().getCount() == 3);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			View row = apps.getAdapter().getView(i, null, apps);
			names.add(((TextView) row.findViewById(ResourceIds.app_name)).getText() + "/"
					+ ((TextView) row.findViewById(ResourceIds.app_desc)).getText());
		}
		// highest appPin first
		assertEquals(List.of("英语听读/课本同步英语听读", "汉字书写/笔顺动画与书写练习", "口算练习/小学数学每日口算"), names);
		apps.performItemClick(null, 1, 0);
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(server.httpBase() + "/apps/shuxie.apk", open.getDataString());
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
			writePacket(out, p);
		}

		/** The next packet with this command (pushes in between are skipped), decoded into p. */
		<P extends Packet> P reply(P p, short command) throws IOException {
			while (true) {
				byte[] data = readPacket(in);
				if ((short) (((data[0] & 0xff) << 8) | (data[1] & 0xff)) == command) {
					p.decode(data);
					return p;
				}
			}
		}

		void say(String toPhone, String text) throws IOException {
			MessageEnvelope message = new MessageEnvelope();
			message.receiverIDs = new long[] { server.user(toPhone).id };
			message.contentType = 1;
			message.content = text.getBytes(StandardCharsets.UTF_8);
			message.msgtype = 1;
			send(message, Commands.MESSAGE_SEND);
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

	/** The device's notification tones (the media store). */
	public static class Tones extends MediaStoreProvider {
		static final String[] TITLES = { "叮咚", "鸟鸣", "水滴" };

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			if (uri.toString().startsWith(MediaStore.Audio.Media.INTERNAL_CONTENT_URI.toString())) {
				for (int i = 0; i < TITLES.length; i++) {
					long id = i + 1;
					if (uri.getLastPathSegment().equals("media") || uri.getLastPathSegment().equals("" + id)) {
						Object[] row = new Object[projection.length];
						for (int k = 0; k < projection.length; k++) {
							row[k] = projection[k].equals(MediaStore.Audio.Media._ID) ? id
									: projection[k].equals(MediaStore.Audio.Media.TITLE_KEY) ? "k" + id : TITLES[i];
						}
						c.addRow(row);
					}
				}
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return "audio/ogg";
		}
	}
}
