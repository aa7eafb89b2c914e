package com.obnolio.xiaoxuntong.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.obnolio.xiaoxuntong.drawable.JobTest;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Jobs 35-38: favorites, class growth, training, linked web pages. */
public class FavoriteWebJobsTest extends JobTest {

	/** Job 36: the growth tab shows the server's page of the user logged in; a link opens the in-app browser. */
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
		assertEquals("成长", title());
		click(ResourceIds.left_btn);
		waitForState(66);
	}

	/**
	 * Job 37: the training page is the one the server's upgrade reply named; its links open the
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

		java.util.List<String> links = links(get(url));
		assertEquals(2, links.size());
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, links.get(1)));
		waitForState(100);
		assertEquals(links.get(1), shadowOf((WebView) view(ResourceIds.webView)).getLastLoadedUrl());
		assertEquals("培训", title());
		assertTrue(get(links.get(1)).contains("培训课程 2"));
	}

	/** Job 38: the login screen's "how to open the service" shows the help page of the build. */
	@Test
	public void helpPageOfEachBuild() throws Exception {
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
	 * Job 35 from the chat: keep a message in a new folder (63, with the name checks), another in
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
		waitFor("kept at the server", () -> server.favorites(PARENT).get("家校").size() == 1);

		click(ResourceIds.left_btn);
		waitForState(59);
		click(ResourceIds.left_btn);
		waitForState(2);
		tap(list(ResourceIds.topic_list), list(ResourceIds.topic_list).getHeaderViewsCount());
		waitForState(10);
		keep(1);
		waitForState(59);
		ListView folders = list(ResourceIds.favorite_list);
		assertEquals("家校(1)", text(folders, 0, ResourceIds.favorite_name));
		tap(folders, 0);
		assertEquals("收藏成功", dialogMessage());
		clickDialog(AlertDialog.BUTTON_NEGATIVE);
		waitFor("both kept", () -> server.favorites(PARENT).get("家校").size() == 2);
		assertEquals("家校(2)", text(folders, 0, ResourceIds.favorite_name));

		// the same message once more: refused
		click(ResourceIds.left_btn);
		waitForState(2);
		tap(list(ResourceIds.topic_list), list(ResourceIds.topic_list).getHeaderViewsCount());
		waitForState(10);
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
		assertEquals(java.util.Map.of("家校", java.util.List.of("周五开家长会吗", "孩子今天请假")), server.favorites(PARENT));
	}

	/**
	 * Job 35, the folders: a second folder (63) with nothing pending, moves from the edit screen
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
		keepInNewFolder(0, "作业");
		click(ResourceIds.left_btn);
		waitForState(59);
		newFolder("家校");
		assertEquals("收藏夹已创建", dialogMessage());
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		for (int i = 1; i <= 2; i++) {
			click(ResourceIds.left_btn);
			waitForState(59);
			click(ResourceIds.left_btn);
			waitForState(2);
			tap(list(ResourceIds.topic_list), list(ResourceIds.topic_list).getHeaderViewsCount());
			waitForState(10);
			keep(i);
			waitForState(59);
			tap(list(ResourceIds.favorite_list), 0);
			clickDialog(AlertDialog.BUTTON_NEGATIVE);
			tap(list(ResourceIds.favorite_list), 0);
			waitForState(60);
		}
		waitFor("kept", () -> server.favorites(PARENT).get("作业").size() == 3);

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
		waitFor("moved and deleted", () -> server.favorites(PARENT).equals(java.util.Map.of("作业",
				java.util.List.of("语文作业第三页"), "家校", java.util.List.of("明天带水彩笔"))));
		assertEquals(1, list(ResourceIds.favorite_list).getCount());

		// a kept message: "sort" moves it
		click(ResourceIds.left_btn);
		waitForState(60);
		tap(list(ResourceIds.favorite_list), 0);
		waitForState(62);
		assertEquals("语文作业第三页", ((android.widget.TextView) find(list(ResourceIds.favorite_msg_list),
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
		waitFor("renamed and deleted",
				() -> server.favorites(PARENT).equals(java.util.Map.of("班级作业", java.util.List.of())));
	}

	/**
	 * Job 35, sync: kept messages the app no longer holds (its cache cleared in the settings, which
	 * logs out) come back from the server by the conversation list's menu, the sync bar and its
	 * button.
	 */
	@Test
	public void keptMessagesComeBackBySync() {
		login(PARENT);
		openChatWithTeacher();
		send("开学典礼九点开始");
		send("请穿校服");
		keepInNewFolder(1, "通知");

		click(ResourceIds.left_btn);
		waitForState(59);
		click(ResourceIds.left_btn);
		waitForState(2);
		click(ResourceIds.tab_config_btn);
		waitForState(11);
		click(ResourceIds.right_btn);
		waitForState(99);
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
		tap(folders, 0);
		waitForState(60);
		assertEquals("请穿校服", text(list(ResourceIds.favorite_list), 0, ResourceIds.topic_contact_preview));
	}

	/** The folders of one user are not shown to the next who logs in on the device. */
	@Test
	public void anotherUserSeesOnlyHisFavorites() {
		login(PARENT);
		openChatWithTeacher();
		send("周三下午停课");
		keepInNewFolder(0, "通知");
		click(ResourceIds.left_btn);
		waitForState(59);
		click(ResourceIds.left_btn);
		waitForState(2);
		click(ResourceIds.tab_config_btn);
		waitForState(11);
		click(ResourceIds.right_btn);
		waitForState(99);
		click(ResourceIds.setting_exit_btn);
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		logInAgain(PARENT2);
		openFavoritesFromMenu();
		assertEquals(0, list(ResourceIds.favorite_list).getCount());
	}

	/** From the chat: keeps the message at that index in a new folder of that name (63), ends on it (60). */
	void keepInNewFolder(int index, String folder) {
		keep(index);
		waitForState(59);
		clickDialog(AlertDialog.BUTTON_NEGATIVE); // the first visit's tip
		newFolder(folder);
		clickDialog(AlertDialog.BUTTON_POSITIVE); // put the message into it
		clickDialog(AlertDialog.BUTTON_NEGATIVE); // kept
		waitFor("kept", () -> server.favorites(PARENT).get(folder).size() == 1);
	}

	/** The conversation list's menu: favorites. */
	void openFavoritesFromMenu() {
		click(ResourceIds.action_list_btn);
		android.widget.PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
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
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(list.getChildAt(position - list.getFirstVisiblePosition()).performLongClick());
		shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		shadowOf(android.os.Looper.getMainLooper()).idle();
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
			if (contacts.getItemAtPosition(i) instanceof com.obnolio.xiaoxuntong.cq.contact.ContactInfo
					&& ((com.obnolio.xiaoxuntong.cq.contact.ContactInfo) contacts.getItemAtPosition(i)).getId() == server.user(TEACHER).id)
				tap(contacts, i);
		waitForState(6);
		click(ResourceIds.msg_rl);
		waitForState(10);
	}

	/** Sends a text in the chat shown and waits until the server has given it its id. */
	void send(String text) {
		type(ResourceIds.msg_send_edit, text);
		click(ResourceIds.msg_send_btn);
		java.util.Vector<com.obnolio.xiaoxuntong.chat.message.MessageItem> items = com.obnolio.xiaoxuntong.chat.message.MessageManager
				.getInstance().getCurrentTopic().items;
		waitFor("sent", () -> items.lastElement().text.equals(text) && items.lastElement().groupId != 0);
	}

	/** Long press on the chat's message at that index, then "keep" in its menu. */
	void keep(int index) {
		ListView chat = list(ResourceIds.msg_content_list);
		int pos = index + chat.getHeaderViewsCount();
		chat.setSelection(pos);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		View row = chat.getChildAt(pos - chat.getFirstVisiblePosition());
		View bubble = row.findViewById(ResourceIds.message_content_layout_me);
		assertTrue(bubble.performLongClick());
		AlertDialog menu = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(menu).clickOnItem(2);
	}

	/** A tap on the list's row at that position. */
	void tap(ListView list, int position) {
		list.setSelection(position);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
				list.getItemIdAtPosition(position));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	ListView list(int id) {
		return view(id);
	}

	/** The text of a view in the list's row at that position. */
	String text(ListView list, int position, int id) {
		list.setSelection(position);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		return ((android.widget.TextView) row.findViewById(id)).getText().toString();
	}

	void clickDialog(int which) {
		AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		d.getButton(which).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	String dialogMessage() {
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** The page at that URL, as a browser fetches it (line breaks dropped). */
	static String get(String url) throws java.io.IOException {
		try (java.io.InputStream in = new java.net.URL(url.replaceAll("\\s", "")).openStream()) {
			return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
		}
	}

	static java.util.List<String> links(String page) {
		java.util.List<String> l = new java.util.ArrayList<>();
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("href=\"([^\"]+)\"").matcher(page);
		while (m.find())
			l.add(m.group(1));
		return l;
	}

	/** The title of the screen shown. */
	String title() {
		return ((android.widget.TextView) view(ResourceIds.title)).getText().toString();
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
