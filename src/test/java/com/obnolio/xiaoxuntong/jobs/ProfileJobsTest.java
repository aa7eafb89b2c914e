package com.obnolio.xiaoxuntong.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.obnolio.model.LoginResult;
import com.obnolio.protocol.Commands;
import com.obnolio.protocol.MessageEnvelope;
import com.obnolio.protocol.Packet;
import com.obnolio.protocol.TopicPostRequest;
import com.obnolio.protocol.UserInfo;
import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.cq.database.DatabaseHelper;
import com.obnolio.xiaoxuntong.cq.screens.MyselfScreen;
import com.obnolio.xiaoxuntong.cq.setting.TeachInfoManager;
import com.obnolio.xiaoxuntong.cq.widget.wheelview.WheelView;
import com.obnolio.xiaoxuntong.drawable.JobTest;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Model;

/** The Myself tab, profile, child profile, teaching info, forum page, phone, password, general settings. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileJobsTest extends JobTest {

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	private void openMyself() {
		click(ResourceIds.tab_config_btn);
		waitForState(11);
	}

	@Test
	public void myselfTab() throws Exception {
		postTopics("家长会通知");
		login(TEACHER);
		openMyself();
		assertTrue(engine.getCurrentScreen() instanceof MyselfScreen);
		waitFor("my topic count", () -> text(ResourceIds.setting_my_page_tip).equals("1条话题"));
		// settings (99) show my phone; back to Myself
		click(ResourceIds.right_btn);
		waitForState(99);
		assertEquals(TEACHER, text(ResourceIds.setting_my_phone_number));
		click(ResourceIds.left_btn);
		waitForState(11);
		// the admin page (100) in the app's browser
		click(ResourceIds.setting_admin_btn);
		waitForState(100);
		assertEquals(activity.getString(StringRes.text_admin_login), text(ResourceIds.title));
		assertEquals("https://portal.example/Index/loginMobile",
				shadowOf((WebView) view(ResourceIds.webView)).getLastLoadedUrl());
	}

	@Test
	public void editMyProfile() {
		login(TEACHER);
		openMyself();
		click(ResourceIds.setting_my_info_btn);
		waitForState(13);
		assertEquals("王老师", text(ResourceIds.user_info_name));
		// name: an empty one is refused with the app's message, then a new one is kept
		click(ResourceIds.user_info_name_btn);
		waitForState(22);
		type(ResourceIds.input_name, "   ");
		click(ResourceIds.right_btn);
		assertEquals(activity.getString(StringRes.tip_check_input_not_empty), toast());
		type(ResourceIds.input_name, " 王小丽 ");
		click(ResourceIds.right_btn);
		waitForState(13);
		assertEquals("王小丽", text(ResourceIds.user_info_name));
		assertEquals("王小丽", server.user(TEACHER).name);
		// signature
		click(ResourceIds.user_info_sign_btn);
		waitForState(23);
		type(ResourceIds.input_signature, "快乐学习");
		click(ResourceIds.right_btn);
		waitForState(13);
		assertEquals("快乐学习", text(ResourceIds.user_info_sign));
		assertEquals("快乐学习", server.user(TEACHER).signature);
		// birthday on the wheels: month 7, day 15
		click(ResourceIds.user_info_birthday_btn);
		waitForState(26);
		((WheelView) view(ResourceIds.month)).setCurrentItem(6);
		((WheelView) view(ResourceIds.day)).setCurrentItem(14);
		click(ResourceIds.right_btn);
		waitForState(13);
		assertEquals("07-15", text(ResourceIds.user_info_birthday));
		assertEquals("07-15", server.user(TEACHER).birthday);
		// sex: seed 2 (female) -> male
		assertEquals("女", text(ResourceIds.user_info_sex));
		click(ResourceIds.user_info_sex_btn);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(0);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("sex stored", () -> server.user(TEACHER).sex == 1);
		assertEquals("男", text(ResourceIds.user_info_sex));
	}

	@Test
	public void avatarFromCameraAndAlbum() throws Exception {
		login(TEACHER);
		// the message tab's tip for a user without avatar (87), the camera answers a red picture
		click(ResourceIds.no_avatar_to_set_btn);
		waitForState(87);
		click(ResourceIds.set_avatar_btn);
		click(ResourceIds.avatar_camera_btn);
		Intent camera = shadowOf(activity).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		writePicture(new File(out.getPath()), Color.RED);
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
		waitForState(75);
		click(ResourceIds.modify_avatar_save);
		waitForState(13);
		String url = server.user(TEACHER).avatar;
		assertColor(Color.RED, stored(url));
		assertShows(Color.RED, ResourceIds.user_info_avatar);
		// the album answers a blue picture
		click(ResourceIds.user_info_avatar_btn);
		click(ResourceIds.avatar_photos_btn);
		Intent album = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
		albumPicture = new File(activity.getCacheDir(), "album.png");
		writePicture(albumPicture, Color.BLUE);
		shadowOf(activity).receiveResult(album, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		waitForState(75);
		click(ResourceIds.modify_avatar_save);
		waitForState(13);
		assertTrue(!url.equals(server.user(TEACHER).avatar));
		assertColor(Color.BLUE, stored(server.user(TEACHER).avatar));
		assertShows(Color.BLUE, ResourceIds.user_info_avatar);
		// view it large (80)
		click(ResourceIds.user_info_avatar);
		waitForState(80);
		waitFor("big avatar", () -> ((ImageView) view(ResourceIds.src_pic)).getDrawable() != null);
		assertShows(Color.BLUE, ResourceIds.src_pic);
	}

	/** Offline, the user saves a new avatar: the app says so and the clip screen still shows the picture. */
	@Test
	public void avatarSavedOffline() throws Exception {
		login(TEACHER);
		click(ResourceIds.no_avatar_to_set_btn);
		waitForState(87);
		click(ResourceIds.set_avatar_btn);
		click(ResourceIds.avatar_camera_btn);
		Intent camera = shadowOf(activity).getNextStartedActivity();
		// a 4:3 photo of 177x133: scaled to the 320 px square it ends a pixel short, so the whole picture is cropped
		Bitmap photo = Bitmap.createBitmap(177, 133, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		try (FileOutputStream o = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, o);
		}
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
		waitForState(75);
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		click(ResourceIds.modify_avatar_save);
		assertEquals(activity.getString(StringRes.network_disable), toast());
		assertEquals(75, engine.getCurrentState());
		Bitmap shown = ((BitmapDrawable) ((ImageView) view(ResourceIds.src_pic)).getDrawable()).getBitmap();
		assertTrue("the picture shown was recycled", !shown.isRecycled());
		assertShows(Color.RED, ResourceIds.src_pic);
	}

	/** Colours alike but for lossy encoding. */
	private static void assertColor(int expected, int actual) {
		assertTrue(Integer.toHexString(actual), alike(expected, actual));
	}

	private static boolean alike(int expected, int actual) {
		for (int shift = 0; shift < 24; shift += 8)
			if (Math.abs((expected >> shift & 255) - (actual >> shift & 255)) >= 16)
				return false;
		return true;
	}

	/** The image view comes to show that colour (pictures are set by background loaders). */
	private void assertShows(int expected, int id) {
		waitFor("picture shown", () -> ((ImageView) view(id)).getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) ((ImageView) view(id)).getDrawable()).getBitmap() != null
				&& alike(expected, shown(id)));
	}

	/** The middle pixel of what an image view shows. */
	private int shown(int id) {
		Bitmap b = ((BitmapDrawable) ((ImageView) view(id)).getDrawable()).getBitmap();
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	/** The middle pixel of the picture the server stored at this URL. */
	private static int stored(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			Bitmap b = BitmapFactory.decodeStream(in);
			return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
		}
	}

	/** the picture the album answers */

	@Test
	public void editMyChildsProfile() throws Exception {
		login(PARENT);
		openMyself();
		waitFor("my name from the profile", () -> text(ResourceIds.setting_my_info_tv).equals("张明家长"));
		assertEquals("张明", text(ResourceIds.setting_user_child_name_tv));
		click(ResourceIds.setting_child_info_btn);
		waitForState(27);
		assertEquals("张明", text(ResourceIds.user_info_child_name));
		assertEquals("男", text(ResourceIds.user_info_child_sex));
		assertEquals("2015-09-01", text(ResourceIds.user_info_child_birthday));
		assertEquals("实验小学 三年级一班", text(ResourceIds.child_class_info));
		// signature
		click(ResourceIds.user_info_child_signature_btn);
		waitForState(23);
		type(ResourceIds.input_signature, "爱画画的小朋友");
		click(ResourceIds.right_btn);
		waitForState(27);
		assertEquals("爱画画的小朋友", text(ResourceIds.user_info_child_signature_tv));
		assertEquals("爱画画的小朋友", server.user(PARENT).signature);
		// birthday on the three wheels: a day after today is refused, 2016-02-29 is kept
		click(ResourceIds.user_info_child_birthday_btn);
		waitForState(90);
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		setDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH) + 1, tomorrow.get(Calendar.DATE));
		click(ResourceIds.right_btn);
		assertEquals(activity.getString(StringRes.tip_birthday_cannot_after_current_time), toast());
		setDate(2016, 2, 29);
		click(ResourceIds.right_btn);
		waitForState(27);
		assertEquals("2016-02-29", text(ResourceIds.user_info_child_birthday));
		assertEquals("2016-02-29", server.user(PARENT).childBirthday);
		// flowers: none yet, the app says so
		click(ResourceIds.user_info_addon_btn);
		waitForDialog(StringRes.no_flower).dismiss();
		sendFlowers(2);
		// avatar from the album (77)
		click(ResourceIds.user_info_child_avatar_btn);
		click(ResourceIds.avatar_photos_btn);
		Intent album = shadowOf(activity).getNextStartedActivity();
		albumPicture = new File(activity.getCacheDir(), "child.png");
		writePicture(albumPicture, Color.GREEN);
		shadowOf(activity).receiveResult(album, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/8")));
		waitForState(77);
		click(ResourceIds.modify_avatar_save);
		waitForState(27);
		assertColor(Color.GREEN, stored(server.user(PARENT).avatar));
		assertShows(Color.GREEN, ResourceIds.user_info_child_avatar);
		// the screen shown anew counts the two flowers and opens their list (8)
		String two = activity.getString(StringRes.get_flower_num, 2);
		waitFor("flower count", () -> text(ResourceIds.user_info_flower_num).equals(two));
		click(ResourceIds.user_info_addon_btn);
		waitForState(8);
	}

	/** The child's birthday wheels at day 29, then turned to February of a common year: a real date is saved. */
	@Test
	public void childBirthdayInFebruaryOfCommonYear() {
		login(PARENT);
		openMyself();
		click(ResourceIds.setting_child_info_btn);
		waitForState(27);
		// 2015-01-29, then the month wheel to February
		click(ResourceIds.user_info_child_birthday_btn);
		waitForState(90);
		setDate(2015, 1, 29);
		((WheelView) view(ResourceIds.month)).setCurrentItem(1);
		click(ResourceIds.right_btn);
		waitForState(27);
		assertEquals("2015-02-01", text(ResourceIds.user_info_child_birthday));
		// 2012-02-29, then the year wheel to 2013
		click(ResourceIds.user_info_child_birthday_btn);
		waitForState(90);
		setDate(2012, 2, 29);
		((WheelView) view(ResourceIds.year)).setCurrentItem(2013 - 1900);
		click(ResourceIds.right_btn);
		waitForState(27);
		assertEquals("2013-02-01", text(ResourceIds.user_info_child_birthday));
		assertEquals("2013-02-01", server.user(PARENT).childBirthday);
	}

	@Test
	public void childInfoAndIdentity() {
		login(PARENT);
		openMyself();
		click(ResourceIds.setting_child_info_btn);
		waitForState(27);
		// the child's sex: 男 -> 女
		click(ResourceIds.user_info_child_sex_btn);
		AlertDialog sex = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(sex).clickOnItem(1);
		sex.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// ask to change the child's class, first with an empty phone number
		click(ResourceIds.user_info_change_child_info_btn);
		waitForState(52);
		assertEquals(PARENT, text(ResourceIds.phone_number_et));
		type(ResourceIds.phone_number_et, "");
		click(ResourceIds.confirm_btn);
		assertEquals(activity.getString(StringRes.tip_input_check_phone_number_not_empty), toast());
		((Spinner) view(ResourceIds.service_select_spinner)).setSelection(1);
		type(ResourceIds.phone_number_et, "13912345678");
		click(ResourceIds.confirm_btn);
		AlertDialog thanks = waitForDialog(StringRes.tip_service_change_submit_success_2);
		Model.Note note = server.notes().get(0);
		assertEquals("child_info", note.kind());
		assertEquals("13912345678", note.phone());
		assertEquals(4, note.type());
		thanks.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitForState(27);
		// my identity (91): mother
		click(ResourceIds.left_btn);
		waitForState(11);
		click(ResourceIds.setting_my_info_btn);
		waitForState(91);
		assertEquals(6, ((Spinner) view(ResourceIds.service_select_spinner)).getSelectedItemPosition());
		((Spinner) view(ResourceIds.service_select_spinner)).setSelection(1);
		click(ResourceIds.confirm_btn);
		waitForDialog(StringRes.tip_change_identity_submit_success).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(2, server.user(PARENT).relation);
		// opened again it starts from the new identity; then logged out (settings, exit) and in again
		click(ResourceIds.left_btn);
		waitForState(11);
		click(ResourceIds.setting_my_info_btn);
		waitForState(91);
		assertEquals(1, ((Spinner) view(ResourceIds.service_select_spinner)).getSelectedItemPosition());
		click(ResourceIds.left_btn);
		waitForState(11);
		click(ResourceIds.right_btn);
		waitForState(99);
		click(ResourceIds.setting_exit_btn);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForState(1);
		loginAgain(PARENT, PASSWORD);
		openMyself();
		click(ResourceIds.setting_my_info_btn);
		waitForState(91);
		assertEquals(1, ((Spinner) view(ResourceIds.service_select_spinner)).getSelectedItemPosition());
		click(ResourceIds.left_btn);
		waitForState(11);
		click(ResourceIds.setting_child_info_btn);
		waitForState(27);
		assertEquals("女", text(ResourceIds.user_info_child_sex));
	}

	/** A parent whose child is in no class opens Myself, logs out and in again: the login goes through. */
	@Test
	public void parentWithoutClassLogsInAgain() throws Exception {
		String seed = new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8);
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "seed.json");
		Files.write(file.toPath(), seed.replace("\"parents\": [10002, 10003]", "\"parents\": [10002]")
				.getBytes(StandardCharsets.UTF_8));
		server.stop();
		server = startServer(0, file.getPath());
		login(PARENT2);
		openMyself();
		waitFor("my name from the profile", () -> text(ResourceIds.setting_my_info_tv).equals("李红家长"));
		logOut();
		loginAgain(PARENT2, PASSWORD);
		assertTrue(server.isOnline(PARENT2));
	}

	@Test
	public void changeBoundPhone() {
		login(TEACHER);
		openAccount();
		assertEquals(TEACHER, text(ResourceIds.phone_number_tv));
		click(ResourceIds.change_mobile_rl);
		waitForState(32);
		// the old password: empty, wrong, right
		click(ResourceIds.confirm_btn);
		assertEquals(activity.getString(StringRes.tip_input_pwd_error), toast());
		type(ResourceIds.old_password_et, "654321");
		click(ResourceIds.confirm_btn);
		waitFor("the server's refusal", () -> "密码错误".equals(toast()));
		type(ResourceIds.old_password_et, PASSWORD);
		click(ResourceIds.confirm_btn);
		waitForState(33);
		// a phone already in use is refused by the server
		type(ResourceIds.phone_number_et, TEACHER2);
		click(ResourceIds.confirm_btn);
		waitFor("the server's refusal", () -> "该手机号码已被使用".equals(toast()));
		type(ResourceIds.phone_number_et, "13900000009");
		click(ResourceIds.confirm_btn);
		waitForState(34);
		String code = server.lastCode("13900000009");
		type(ResourceIds.code_et, code.equals("0000") ? "1111" : "0000");
		click(ResourceIds.right_btn);
		waitFor("the server's refusal", () -> "验证码错误".equals(toast()));
		assertEquals(TEACHER, server.user(TEACHER).phone);
		type(ResourceIds.code_et, code);
		click(ResourceIds.right_btn);
		waitForState(1);
		assertEquals("王老师", server.user("13900000009").name);
		assertNull(server.user(TEACHER));
		// log in again with the new phone
		loginAgain("13900000009", PASSWORD);
		assertTrue(server.isOnline("13900000009"));
	}

	@Test
	public void changePassword() {
		login(PARENT);
		openAccount();
		click(ResourceIds.change_pwd_rl);
		waitForState(36);
		// a mismatched confirmation, then a wrong old password
		type(ResourceIds.old_password_et, PASSWORD);
		type(ResourceIds.new_password_et, "abc12345");
		type(ResourceIds.confirm_password_et, "abc12346");
		click(ResourceIds.right_btn);
		assertEquals(activity.getString(StringRes.check_new_pwd_and_confirm_error), toast());
		type(ResourceIds.old_password_et, "654321");
		type(ResourceIds.confirm_password_et, "abc12345");
		click(ResourceIds.right_btn);
		waitFor("the server's refusal", () -> "原密码错误".equals(toast()));
		assertEquals(PASSWORD, server.user(PARENT).password);
		type(ResourceIds.old_password_et, PASSWORD);
		click(ResourceIds.right_btn);
		waitForState(1);
		assertEquals("abc12345", server.user(PARENT).password);
		loginAgain(PARENT, "abc12345");
		assertTrue(server.isOnline(PARENT));
	}

	@Test
	public void editTeachingInfo() {
		login(TEACHER);
		openMyself();
		waitFor("my teaching info from the profile", () -> !TeachInfoManager.getInstance().getItems().isEmpty());
		click(ResourceIds.setting_class_info_btn);
		waitForState(40);
		assertEquals("实验小学", text(ResourceIds.act_school_tv));
		assertEquals("三年级一班", text(ResourceIds.act_teachers_tv));
		assertEquals("三年级一班", text(ResourceIds.act_classes_tv));
		assertEquals("语文", text(ResourceIds.act_subjects_tv));
		click(ResourceIds.btn_chg_teacher_info);
		waitForState(41);
		assertEquals(TEACHER, text(ResourceIds.phone_number_et));
		((Spinner) view(ResourceIds.service_select_spinner)).setSelection(1);
		type(ResourceIds.phone_number_et, "12345");
		click(ResourceIds.confirm_btn);
		assertEquals(activity.getString(StringRes.tip_input_phone_number), toast());
		type(ResourceIds.phone_number_et, "13812345678");
		click(ResourceIds.confirm_btn);
		waitForDialog(StringRes.tip_service_change_submit_success).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Model.Note note = server.notes().get(0);
		assertEquals("teach_info", note.kind());
		assertEquals("13812345678", note.phone());
		assertEquals(1, note.type());
		waitForState(40);
	}

	/** Teacher B logs in after teacher A and opens his teaching info before his profile comes: none of A's classes. */
	@Test
	public void teachingInfoOfNextTeacher() {
		login(TEACHER);
		openMyself();
		waitFor("my teaching info from the profile", () -> !TeachInfoManager.getInstance().getItems().isEmpty());
		logOut();
		loginAgain(TEACHER2, PASSWORD);
		// the server goes away before B's profile can come
		server.stop();
		openMyself();
		click(ResourceIds.setting_class_info_btn);
		waitForState(40);
		TextView subject = activity.findViewById(ResourceIds.act_subjects_tv);
		assertNull("a subject shown to B", subject == null ? null : subject.getText().toString());
	}

	@Test
	public void openMyForumPage() throws Exception {
		postTopics("春游通知", "期中考试安排");
		login(TEACHER);
		// the class forum tab lists the forums I follow
		click(ResourceIds.tab_forum_btn);
		waitForState(97);
		waitFor("my class forum", () -> activity.findViewById(ResourceIds.forum_name_tv) != null);
		openMyself();
		waitFor("my topic count", () -> text(ResourceIds.setting_my_page_tip).equals("2条话题"));
		click(ResourceIds.setting_my_page_btn);
		waitForState(71);
		assertEquals(activity.getString(StringRes.my_page), text(ResourceIds.title));
		waitFor("my topics, newest first", () -> topicTexts().equals(List.of("期中考试安排", "春游通知")));
	}

	@Test
	public void generalSettings() {
		login(TEACHER);
		openMyself();
		click(ResourceIds.right_btn);
		waitForState(99);
		click(ResourceIds.setting_general_btn);
		waitForState(30);
		// the font size: big, then small; the row shows the name in that size
		float middle = ((TextView) view(ResourceIds.font_size_name_tv)).getTextSize();
		chooseFontSize(ResourceIds.font_size_big_rl);
		assertEquals(activity.getString(StringRes.text_font_size_big), text(ResourceIds.font_size_name_tv));
		assertTrue(((TextView) view(ResourceIds.font_size_name_tv)).getTextSize() > middle);
		chooseFontSize(ResourceIds.font_size_small_rl);
		assertEquals(activity.getString(StringRes.text_font_size_small), text(ResourceIds.font_size_name_tv));
		assertTrue(((TextView) view(ResourceIds.font_size_name_tv)).getTextSize() < middle);
		assertTrue(localRows("contact_table") > 0);
		// clear the cache: the confirmation, then the login screen, logged out, nothing kept
		click(ResourceIds.clear_cache_logout_rl);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(StringRes.clear_cache_logout_dialog_content), String.valueOf(shadowOf(confirm).getMessage()));
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitForState(1);
		waitFor("logged out", () -> !server.isOnline(TEACHER));
		assertEquals(0, localRows("contact_table"));
	}

	/** Rows the app keeps on this device for the signed-in user. */
	private static int localRows(String table) {
		try (Cursor c = DatabaseHelper.getDatabase().rawQuery("select count(*) from " + table + " where userId=?",
				new String[] { String.valueOf(UserDirectoryManager.getInstance().getSession().getUserId()) })) {
			c.moveToFirst();
			return c.getInt(0);
		}
	}

	/** The topic texts the page lists, top down. */
	private List<String> topicTexts() {
		List<String> texts = new ArrayList<>();
		ListView list = view(ResourceIds.pull_listview);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView content = list.getChildAt(i).findViewById(ResourceIds.content);
			if (content != null)
				texts.add(content.getText().toString());
		}
		return texts;
	}

	private void chooseFontSize(int row) {
		click(ResourceIds.font_size_setting_rl);
		waitForState(48);
		click(row);
		click(ResourceIds.left_btn);
		waitForState(30);
	}

	/** Myself, the settings button (99), my account (31). */
	private void openAccount() {
		openMyself();
		click(ResourceIds.right_btn);
		waitForState(99);
		click(ResourceIds.setting_my_account_btn);
		waitForState(31);
	}

	/** Settings, exit, confirmed: back on the login screen. */
	private void logOut() {
		openSettings();
		click(ResourceIds.setting_exit_btn);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForState(1);
	}

	/** On the login screen the job ended on. */
	private void loginAgain(String phone, String password) {
		type(ResourceIds.phone_number_edit_text, phone);
		type(ResourceIds.pwd_edit_text, password);
		click(ResourceIds.login_btn);
		waitForState(2);
	}

	/** Waits for the app's dialog with this message. */
	private AlertDialog waitForDialog(int message) {
		String text = activity.getString(message);
		waitFor(text, () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& text.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The head teacher sends flowers to the parent from another device. */
	private void sendFlowers(int n) throws Exception {
		MessageEnvelope flower = new MessageEnvelope();
		flower.command = Commands.MESSAGE_SEND;
		flower.receiverIDs = new long[] { server.user(PARENT).id };
		flower.contentType = 8;
		flower.content = "flower".getBytes("UTF-8");
		flower.msgtype = 2;
		Packet[] flowers = new Packet[n];
		Arrays.fill(flowers, flower);
		fromTeachersOtherDevice(() -> server.received(PARENT).size() == n, flowers);
	}

	/** The head teacher posts topics in the class forum from another device. */
	private void postTopics(String... texts) throws Exception {
		Packet[] topics = new Packet[texts.length];
		for (int i = 0; i < texts.length; i++) {
			TopicPostRequest topic = new TopicPostRequest();
			topic.command = Commands.TOPIC_POST;
			topic.forumId = 40001;
			topic.text = texts[i];
			topics[i] = topic;
		}
		fromTeachersOtherDevice(() -> server.topicCount(TEACHER) == texts.length, topics);
	}

	/** The head teacher logs in on another device and sends these, built from the app's own packets. */
	private void fromTeachersOtherDevice(BooleanSupplier done, Packet... packets) throws Exception {
		try (Socket teacher = new Socket("localhost", server.tcpPort())) {
			UserInfo phone = new UserInfo();
			phone.command = Commands.LOGIN_PHONE;
			phone.phoneNumber = TEACHER;
			phone.password = PASSWORD;
			phone.version = 0x01010001;
			LoginResult login = new LoginResult();
			login.command = Commands.LOGIN;
			login.userId = server.user(TEACHER).id;
			login.password = PASSWORD;
			login.version = 0x01010001;
			DataOutputStream out = new DataOutputStream(teacher.getOutputStream());
			List<Packet> all = new ArrayList<>(List.of(phone, login));
			all.addAll(List.of(packets));
			for (Packet p : all) {
				writePacket(out, p);
			}
			long end = System.currentTimeMillis() + 10000;
			while (!done.getAsBoolean()) {
				assertTrue("the other device's requests", System.currentTimeMillis() < end);
				Thread.sleep(20);
			}
		}
	}

	private void setDate(int year, int month, int day) {
		((WheelView) view(ResourceIds.year)).setCurrentItem(year - 1900);
		((WheelView) view(ResourceIds.month)).setCurrentItem(month - 1);
		((WheelView) view(ResourceIds.day)).setCurrentItem(day - 1);
	}
}
