package com.obnolio.xiaoxuntong.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.chat.message.MessageItem;
import com.obnolio.xiaoxuntong.chat.message.MessageManager;
import com.obnolio.xiaoxuntong.cq.contact.ContactInfo;
import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.drawable.AnimRes;
import com.obnolio.xiaoxuntong.drawable.DrawableResources;
import com.obnolio.xiaoxuntong.drawable.JobTest;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Favorites, class growth, training, linked web pages. Native graphics, like the other
 * tests whose screens load BitmapUtils: its webp library can be loaded in one sandbox only.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FavoriteWebJobsTest extends JobTest {

	/**
	 * From the chat: keep a message in a new folder (63, with the name checks), another in
	 * that folder, the same one twice (refused); the folder (60) lists them and the server kept them.
	 */
	@Test
	public void chatMessagesKeptInAFolder() {
		login(PARENT);
		openChatWithTeacher();
		send("周五开家长会吗");
		send("孩子今天请假");

		keep(0);
		waitForState(59);
		clickDialog(AlertDialog.BUTTON_NEGATIVE); // the first visit's tip
		assertEquals(0, list(ResourceIds.favorite_list).getCount());
		click(ResourceIds.right_btn);
		waitForState(63);
		type(ResourceIds.input_name, "家 校");
		click(ResourceIds.right_btn);
		assertEquals("名称不能包含空格", toast());
		type(ResourceIds.input_name, "家校");
		click(ResourceIds.right_btn);
		waitForState(60);
		clickDialog(AlertDialog.BUTTON_POSITIVE); // put the message into the new folder
		clickDialog(AlertDialog.BUTTON_NEGATIVE); // kept
		waitFor("kept at the server", () -> server.favorites(PARENT).equals(List.of("家校: 周五开家长会吗")));

		click(ResourceIds.left_btn);
		waitForState(59);
		click(ResourceIds.left_btn);
		reopenChat();
		keep(1);
		waitForState(59);
		ListView folders = list(ResourceIds.favorite_list);
		assertEquals("家校", text(folders, 0, ResourceIds.favorite_name)); // picking rows: no count
		tap(folders, 0);
		assertEquals("收藏成功", dialogMessage());
		clickDialog(AlertDialog.BUTTON_NEGATIVE);
		waitFor("both kept", () -> server.favorites(PARENT).equals(List.of("家校: 周五开家长会吗, 孩子今天请假")));
		assertEquals("家校", text(folders, 0, ResourceIds.favorite_name));

		// the same message once more: refused
		click(ResourceIds.left_btn);
		reopenChat();
		keep(0);
		waitForState(59);
		folders = list(ResourceIds.favorite_list);
		tap(folders, 0);
		assertEquals("收藏失败", dialogMessage());
		clickDialog(AlertDialog.BUTTON_NEGATIVE);

		tap(folders, 0);
		waitForState(60);
		assertEquals("家校", title());
		ListView kept = list(ResourceIds.favorite_list);
		assertEquals(2, kept.getCount());
		assertEquals("周五开家长会吗", text(kept, 0, ResourceIds.topic_contact_preview));
		assertEquals("孩子今天请假", text(kept, 1, ResourceIds.topic_contact_preview));
		assertEquals(List.of("家校: 周五开家长会吗, 孩子今天请假"), server.favorites(PARENT));
	}

	/**
	 * The folders: a second folder (63) with nothing pending, moves from the edit screen
	 * (61) and from a kept message (62), deleting kept messages (none selected: the app's tip),
	 * rename (64; a name in use is refused), deleting a folder; the server follows each step.
	 */
	@Test
	public void foldersMoveRenameAndDelete() {
		login(PARENT);
		openChatWithTeacher();
		send("语文作业第三页");
		send("数学作业第五题");
		send("明天带水彩笔");
		keepInNewFolder(0, "作业", "语文作业第三页");
		click(ResourceIds.left_btn);
		waitForState(59);
		newFolder("家校");
		assertEquals("收藏夹已创建", dialogMessage());
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		for (int i = 1; i <= 2; i++) {
			click(ResourceIds.left_btn);
			waitForState(59);
			click(ResourceIds.left_btn);
			reopenChat();
			keepInFirstFolder(i);
			tap(list(ResourceIds.favorite_list), 0);
			waitForState(60);
		}
		waitFor("kept", () -> server.favorites(PARENT).equals(List.of("作业: 语文作业第三页, 数学作业第五题, 明天带水彩笔", "家校: ")));

		// the edit screen: move the third to 家校, delete the second
		click(ResourceIds.right_btn);
		waitForState(61);
		tap(list(ResourceIds.favorite_list), 2);
		click(ResourceIds.favorite_sort_btn);
		waitForState(59);
		tap(list(ResourceIds.favorite_list), 1);
		assertEquals("已移到所选收藏夹", dialogMessage());
		clickDialog(AlertDialog.BUTTON_NEGATIVE);
		waitForState(60);
		click(ResourceIds.right_btn);
		waitForState(61);
		click(ResourceIds.favorite_del_btn);
		assertEquals("请先选择消息", toast());
		tap(list(ResourceIds.favorite_list), 1);
		click(ResourceIds.favorite_del_btn);
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		waitFor("moved and deleted", () -> server.favorites(PARENT).equals(List.of("作业: 语文作业第三页", "家校: 明天带水彩笔")));
		assertEquals(1, list(ResourceIds.favorite_list).getCount());

		// a kept message: "sort" moves it
		click(ResourceIds.left_btn);
		waitForState(60);
		tap(list(ResourceIds.favorite_list), 0);
		waitForState(62);
		assertEquals("语文作业第三页", ((TextView) find(list(ResourceIds.favorite_msg_list),
				ResourceIds.message_content_me)).getText().toString());
		click(ResourceIds.favorite_msg_sort_btn);
		waitForState(59);
		tap(list(ResourceIds.favorite_list), 1);
		clickDialog(AlertDialog.BUTTON_NEGATIVE);
		waitForState(60);
		assertEquals(View.VISIBLE, view(ResourceIds.favorite_no_msg).getVisibility());

		// rename 作业: 家校 is taken
		click(ResourceIds.left_btn);
		waitForState(59);
		longPress(list(ResourceIds.favorite_list), 0, 1);
		waitForState(64);
		type(ResourceIds.input_name, "家校");
		click(ResourceIds.right_btn);
		assertEquals("已有同名的收藏夹", dialogMessage());
		clickDialog(AlertDialog.BUTTON_NEGATIVE);
		type(ResourceIds.input_name, "班级作业");
		click(ResourceIds.right_btn);
		waitForState(59);
		assertEquals("班级作业", text(list(ResourceIds.favorite_list), 0, ResourceIds.favorite_name));

		// delete 家校
		longPress(list(ResourceIds.favorite_list), 1, 0);
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, list(ResourceIds.favorite_list).getCount());
		waitFor("renamed and deleted", () -> server.favorites(PARENT).equals(List.of("班级作业: ")));
	}

	/**
	 * A kept message (62): a picture shown full screen and saved to the album (once: a
	 * second save is refused), a voice played and stopped, a kept message deleted.
	 */
	@Test
	public void keptPictureAndVoiceInTheirDetail() throws Exception {
		// the device plays any voice file for two seconds
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		login(PARENT);
		openChatWithTeacher();
		sendPicture();
		sendVoice();
		keepInNewFolder(0, "相册", "http://\\S+\\.webp");
		assertEquals("图片", text(list(ResourceIds.favorite_list), 0, ResourceIds.topic_contact_preview));

		tap(list(ResourceIds.favorite_list), 0);
		waitForState(62);
		tap(list(ResourceIds.favorite_msg_list), 0);
		View photo = view(ResourceIds.msg_show_pic);
		assertEquals(View.VISIBLE, photo.getVisibility());
		for (String said : new String[] { "图片已保存到" + Environment.getExternalStorageDirectory() + "/dcim/Camera/",
				"图片已经保存过了" }) {
			longPress(photo);
			PopupWindow save = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			assertTrue(save.getContentView().findViewById(ResourceIds.save_btn).performClick());
			assertEquals(said, toast());
		}
		File[] saved = new File(Environment.getExternalStorageDirectory(), "dcim/Camera").listFiles();
		assertEquals(1, saved.length);
		assertEquals(40, BitmapFactory.decodeFile(saved[0].getPath()).getWidth());
		click(ResourceIds.left_btn); // closes the picture
		assertEquals(View.GONE, photo.getVisibility());

		click(ResourceIds.left_btn);
		waitForState(60);
		click(ResourceIds.left_btn);
		waitForState(59);
		click(ResourceIds.left_btn);
		reopenChat();
		keepInFirstFolder(1);
		tap(list(ResourceIds.favorite_list), 0);
		waitForState(60);
		assertEquals("语音", text(list(ResourceIds.favorite_list), 1, ResourceIds.topic_contact_preview));
		tap(list(ResourceIds.favorite_list), 1);
		waitForState(62);
		ListView detail = list(ResourceIds.favorite_msg_list);
		tap(detail, 0);
		assertEquals(AnimRes.msg_audio_playing_me_anim, badge(detail));
		tap(detail, 0);
		assertEquals(DrawableResources.msg_audio_play_me_frame3, badge(detail));

		click(ResourceIds.favorite_msg_del_btn);
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		waitForState(60);
		assertEquals(1, list(ResourceIds.favorite_list).getCount());
		waitFor("deleted", () -> server.favorites(PARENT).get(0).matches("相册: http://\\S+\\.webp"));
	}

	/**
	 * Sync: kept messages the app no longer holds (its cache cleared in the settings, which
	 * logs out) come back from the server by the conversation list's menu, the sync bar and its
	 * button.
	 */
	@Test
	public void keptMessagesComeBackBySync() {
		login(PARENT);
		openChatWithTeacher();
		send("开学典礼九点开始");
		send("请穿校服");
		keepInNewFolder(1, "通知", "请穿校服");

		click(ResourceIds.left_btn);
		waitForState(59);
		click(ResourceIds.left_btn);
		waitForState(2);
		openSettings();
		click(ResourceIds.setting_general_btn);
		waitForState(30);
		click(ResourceIds.clear_cache_logout_rl);
		clickDialog(AlertDialog.BUTTON_NEGATIVE);
		logInAgain(PARENT);

		openFavoritesFromMenu();
		ListView folders = list(ResourceIds.favorite_list);
		assertEquals(0, folders.getCount());
		assertEquals(View.VISIBLE, view(ResourceIds.favorite_syn_bg).getVisibility());
		click(ResourceIds.favorite_syn_btn);
		waitFor("synced", () -> folders.getCount() == 1);
		assertEquals("通知(1)", text(folders, 0, ResourceIds.favorite_name));
		assertEquals(View.GONE, view(ResourceIds.favorite_syn_bg).getVisibility());
		tap(folders, 0);
		waitForState(60);
		assertEquals("请穿校服", text(list(ResourceIds.favorite_list), 0, ResourceIds.topic_contact_preview));
		tap(list(ResourceIds.favorite_list), 0);
		waitForState(62);
		// still my own message: on my side of the detail
		assertEquals("请穿校服", ((TextView) find(list(ResourceIds.favorite_msg_list),
				ResourceIds.message_content_me)).getText().toString());
	}

	/** The folders of one user are not shown to the next who logs in on the device. */
	@Test
	public void anotherUserSeesOnlyHisFavorites() {
		login(PARENT);
		openChatWithTeacher();
		send("周三下午停课");
		keepInNewFolder(0, "通知", "周三下午停课");
		click(ResourceIds.left_btn);
		waitForState(59);
		click(ResourceIds.left_btn);
		waitForState(2);
		openSettings();
		click(ResourceIds.setting_exit_btn);
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		logInAgain(PARENT2);
		openFavoritesFromMenu();
		assertEquals(0, list(ResourceIds.favorite_list).getCount());
	}

	/** The growth tab shows the server's page of the user logged in; a link opens the in-app browser. */
	@Test
	public void growthTabShowsTheUsersPageAndItsLinksOpenInTheBrowser() throws Exception {
		login(TEACHER);
		click(ResourceIds.tab_class_btn);
		waitForState(66);
		WebView web = find(WebView.class, activity.getWindow().getDecorView());
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.startsWith(server.httpBase() + "/growth/sid/"));
		String page = get(url);
		assertTrue(page, page.contains("王老师的成长档案"));

		String link = links(page).get(0);
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
		waitForState(100);
		assertEquals(link, shadowOf((WebView) view(ResourceIds.webView)).getLastLoadedUrl());
		assertTrue(get(link).contains("王老师的成长档案"));
		assertEquals("成长", title());
		click(ResourceIds.left_btn);
		waitForState(66);
	}

	/**
	 * The training page is the one the server's upgrade reply named; its links open the
	 * in-app browser. Nothing in the app opens state 101 (the forum tab took its button), so the
	 * test switches to it as the service's "switch state" message would.
	 */
	@Test
	public void trainingShowsTheServersPageAndItsLinksOpenInTheBrowser() throws Exception {
		login(PARENT);
		engine.switchState(101);
		waitForState(101);
		WebView web = find(WebView.class, activity.getWindow().getDecorView());
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals(server.httpBase() + "/training.html", url);

		List<String> links = links(get(url));
		assertEquals(2, links.size());
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, links.get(1)));
		waitForState(100);
		WebView browser = view(ResourceIds.webView);
		assertEquals(links.get(1), shadowOf(browser).getLastLoadedUrl());
		assertEquals("培训", title());
		assertTrue(get(links.get(1)).contains("培训课程 2"));
		// a link in the browser opens in the browser
		assertTrue(shadowOf(browser).getWebViewClient().shouldOverrideUrlLoading(browser, links.get(0)));
		assertEquals(links.get(0), shadowOf(browser).getLastLoadedUrl());
		assertEquals(100, engine.getCurrentState());
	}

	/** The login screen's "how to open the service" shows the server's help page of the build. */
	@Test
	public void helpPageOfTheBuildFromTheServer() throws Exception {
		start("parent");
		waitForState(1);
		click(ResourceIds.open_way);
		waitForState(94);
		String url = shadowOf((WebView) view(ResourceIds.webView)).getLastLoadedUrl();
		assertEquals(server.httpBase() + "/p_help.html", url);
		assertTrue(get(url).contains("家长使用帮助"));
		assertEquals("开通方式", title());
		click(ResourceIds.left_btn);
		waitForState(1);
	}

	/**
	 * From the chat: keeps the message at that index in a new folder of that name (63), ends on it
	 * (60); the server keeps there what the pattern matches.
	 */
	void keepInNewFolder(int index, String folder, String kept) {
		keep(index);
		waitForState(59);
		clickDialog(AlertDialog.BUTTON_NEGATIVE); // the first visit's tip
		newFolder(folder);
		clickDialog(AlertDialog.BUTTON_POSITIVE); // put the message into it
		clickDialog(AlertDialog.BUTTON_NEGATIVE); // kept
		waitFor("kept", () -> server.favorites(PARENT).stream().anyMatch(f -> f.matches(folder + ": " + kept)));
	}

	/** From the chat: keeps the message at that index in the first folder (59). */
	void keepInFirstFolder(int index) {
		keep(index);
		waitForState(59);
		tap(list(ResourceIds.favorite_list), 0);
		assertEquals("收藏成功", dialogMessage());
		clickDialog(AlertDialog.BUTTON_NEGATIVE);
	}

	/** From the conversation list (2): the first conversation (the only one here). */
	void reopenChat() {
		waitForState(2);
		tap(list(ResourceIds.topic_list), list(ResourceIds.topic_list).getHeaderViewsCount());
		waitForState(10);
	}

	/** The conversation list's menu: favorites. */
	void openFavoritesFromMenu() {
		click(ResourceIds.action_list_btn);
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.getContentView().findViewById(ResourceIds.pop_menu_item_favorite).performClick());
		waitForState(59);
	}

	/** On the login screen: logs in with that account. */
	void logInAgain(String phone) {
		waitForState(1);
		type(ResourceIds.phone_number_edit_text, phone);
		type(ResourceIds.pwd_edit_text, PASSWORD);
		click(ResourceIds.login_btn);
		waitForState(2);
	}

	/** A finger held on the view past the long-press time (PhotoView reads its gestures). */
	void longPress(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The resource the voice badge of the detail's message was drawn from. */
	int badge(ListView detail) {
		shadowOf(Looper.getMainLooper()).idle();
		ImageView b = (ImageView) find(detail, ResourceIds.show_pic_me);
		return shadowOf(b.getDrawable()).getCreatedFromResId();
	}

	/** In the chat: a picture from the album (a file picked there), sent after the app's question. */
	void sendPicture() throws IOException {
		int before = server.received(TEACHER).size();
		click(ResourceIds.msg_action_btn);
		GridView panel = view(ResourceIds.msg_action_grid);
		assertTrue(panel.getChildAt(0).performClick());
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File pic = new File(Files.createTempDirectory("album").toFile(), "class_photo.png");
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xff3366cc);
		try (FileOutputStream out = new FileOutputStream(pic)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
		waitFor("the question", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		waitFor("picture sent", () -> server.received(TEACHER).size() > before);
		waitForId();
	}

	/**
	 * In the chat: a voice held for a second (the microphone's bytes written where the recorder was
	 * told), sent from the preview.
	 */
	void sendVoice() throws Exception {
		int before = server.received(TEACHER).size();
		click(ResourceIds.msg_switch_btn);
		View record = view(ResourceIds.msg_record_btn);
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		Files.write(Paths.get(UserDirectoryManager.getInstance().getAudioDir() + "temp.3gp"), "#!AMR\n voice".getBytes());
		Thread.sleep(1100);
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		click(ResourceIds.audio_record_preview_right_btn);
		waitFor("voice sent", () -> server.received(TEACHER).size() > before);
		waitForId();
	}

	/** Until the last message of the chat has the server's id. */
	void waitForId() {
		Vector<MessageItem> items = MessageManager.getInstance().getCurrentTopic().items;
		waitFor("the server's id", () -> items.lastElement().groupId != 0);
	}

	/** Names a new folder on the add screen (63), from the folder list. */
	void newFolder(String name) {
		click(ResourceIds.right_btn);
		waitForState(63);
		type(ResourceIds.input_name, name);
		click(ResourceIds.right_btn);
		waitForState(60);
	}

	/** A long press on the list's row at that position, then that item of its menu. */
	void longPress(ListView list, int position, int item) {
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(list.getChildAt(position - list.getFirstVisiblePosition()).performLongClick());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The first view with that id in the list's rows. */
	static View find(ListView list, int id) {
		for (int i = 0; i < list.getChildCount(); i++)
			if (list.getChildAt(i).findViewById(id) != null)
				return list.getChildAt(i).findViewById(id);
		return null;
	}

	/** Opens the parent's chat with 王老师: contacts tab, his row, "send message". */
	void openChatWithTeacher() {
		click(ResourceIds.tab_contact_btn);
		waitForState(3);
		ListView contacts = list(ResourceIds.contact_group_list);
		waitFor("contacts", () -> contacts.getCount() > 2);
		for (int i = 0; i < contacts.getCount(); i++)
			if (contacts.getItemAtPosition(i) instanceof ContactInfo
					&& ((ContactInfo) contacts.getItemAtPosition(i)).getId() == server.user(TEACHER).id)
				tap(contacts, i);
		waitForState(6);
		click(ResourceIds.msg_rl);
		waitForState(10);
	}

	/** Sends a text in the chat shown and waits until the server has given it its id. */
	void send(String text) {
		type(ResourceIds.msg_send_edit, text);
		click(ResourceIds.msg_send_btn);
		waitForId();
	}

	/** Long press on the chat's message at that index, then "keep" in its menu. */
	void keep(int index) {
		ListView chat = list(ResourceIds.msg_content_list);
		int pos = index + chat.getHeaderViewsCount();
		chat.setSelection(pos);
		shadowOf(Looper.getMainLooper()).idle();
		View row = chat.getChildAt(pos - chat.getFirstVisiblePosition());
		View bubble = row.findViewById(ResourceIds.message_content_layout_me);
		assertTrue(bubble.performLongClick());
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(menu).clickOnItem(2);
	}

	/** A tap on the list's row at that position. */
	void tap(ListView list, int position) {
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
				list.getItemIdAtPosition(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	ListView list(int id) {
		return view(id);
	}

	/** The text of a view in the list's row at that position. */
	String text(ListView list, int position, int id) {
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	void clickDialog(int which) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		d.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	String dialogMessage() {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** The page at that URL, as a browser fetches it (line breaks dropped). */
	static String get(String url) throws IOException {
		try (InputStream in = new URL(url.replaceAll("\\s", "")).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	static List<String> links(String page) {
		List<String> l = new ArrayList<>();
		Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
		while (m.find())
			l.add(m.group(1));
		return l;
	}

	/** The title of the screen shown. */
	String title() {
		return ((TextView) view(ResourceIds.title)).getText().toString();
	}

	/** The first view of that class under root, or null. */
	static <T extends View> T find(Class<T> type, View root) {
		if (type.isInstance(root))
			return type.cast(root);
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T v = find(type, ((ViewGroup) root).getChildAt(i));
				if (v != null)
					return v;
			}
		return null;
	}
}
