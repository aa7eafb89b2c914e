package com.obnolio.xiaoxuntong.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obnolio.model.LoginResult;
import com.obnolio.protocol.Commands;
import com.obnolio.protocol.ContactIdPacket;
import com.obnolio.protocol.FriendVerifyRequest;
import com.obnolio.protocol.GroupCreate;
import com.obnolio.protocol.MessageEnvelope;
import com.obnolio.protocol.Packet;
import com.obnolio.protocol.ProfileUpdateRequest;
import com.obnolio.protocol.UserInfo;
import com.obnolio.xiaoxuntong.cq.setting.SettingsStore;
import com.obnolio.xiaoxuntong.drawable.JobTest;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubserver.Model;

/**
 * Contacts, groups, official accounts, flowers. Native graphics, like the other tests
 * that decode pictures: BitmapUtils loads libwebp, which only one sandbox of a test run can do.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContactJobsTest extends JobTest {

	/** The visible texts of a view tree, joined by '|'. */
	static String texts(View v) {
		StringBuilder b = new StringBuilder();
		if (v.getVisibility() != View.VISIBLE)
			return "";
		if (v instanceof TextView)
			b.append(((TextView) v).getText()).append('|');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				b.append(texts(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}

	/** The rows a list shows, as their texts. */
	static String rows(ListView list) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			b.append('[').append(texts(list.getAdapter().getView(i, null, list))).append(']');
		return b.toString();
	}

	/** Logs in and opens the contact tab; waits until it lists that many rows. */
	private ListView contactTab(String phone, int rows) {
		login(phone);
		click(ResourceIds.tab_contact_btn);
		waitForState(3);
		ListView list = view(ResourceIds.contact_group_list);
		waitFor("contacts", () -> list.getCount() >= rows);
		return list;
	}

	/**
	 * Another user acts from another connection, built from the app's own packets: logs in with
	 * that phone, sends the packets and reads until each has its answer.
	 */
	private void elsewhere(String phone, Packet... packets) throws IOException {
		int version = phone.equals(TEACHER) || phone.equals(TEACHER2) ? 0x01010001 : 0x02010001;
		UserInfo account = new UserInfo();
		account.command = Commands.LOGIN_PHONE;
		account.phoneNumber = phone;
		account.password = PASSWORD;
		account.version = version;
		LoginResult login = new LoginResult();
		login.command = Commands.LOGIN;
		login.userId = server.user(phone).id;
		login.password = PASSWORD;
		login.version = version;
		List<Packet> all = new ArrayList<>(List.of(account, login));
		all.addAll(List.of(packets));
		try (Socket socket = new Socket("localhost", server.tcpPort())) {
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			for (Packet p : all) {
				writePacket(out, p);
			}
			DataInputStream in = new DataInputStream(socket.getInputStream());
			for (Packet p : all) {
				short answer;
				do {
					byte[] reply = readPacket(in);
					answer = (short) ((reply[0] & 0xFF) << 8 | reply[1] & 0xFF);
				} while (answer != p.command);
			}
		}
	}

	/** The text of the latest toast, also of one that shows its own view. */
	private String toastText() {
		String text = toast();
		return text != null ? text : texts(ShadowToast.getLatestToast().getView());
	}

	/** Clicks the left or right button of the current screen's top bar. */
	private void topButton(int id) {
		click(engine.getCurrentScreen().getView().findViewById(ResourceIds.top_bar).findViewById(id));
	}

	private void tapLetter(View letters, float fraction) {
		long t = SystemClock.uptimeMillis();
		float y = letters.getHeight() * fraction;
		letters.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, y, 0));
		letters.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, y, 0));
	}

	/** The letter the contact list shows over itself while its index is touched. */
	private String letterShown() {
		shadowOf(Looper.getMainLooper()).idle();
		ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
		for (View v : windows.getViews())
			if (v instanceof TextView && v.getVisibility() == View.VISIBLE)
				return ((TextView) v).getText().toString();
		return null;
	}

	private static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	private static String message(AlertDialog d) {
		return shadowOf(d).getMessage().toString();
	}

	/** Long-presses the row at that position of a list and picks the context menu entry. */
	private String contextMenu(ListView list, int position, int entry) {
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		assertTrue(row.performLongClick());
		AlertDialog menu = dialog();
		String title = shadowOf(menu).getTitle() + "|" + menu.getListView().getAdapter().getItem(entry);
		menu.getListView().performItemClick(null, entry, 0);
		shadowOf(Looper.getMainLooper()).idle();
		return title;
	}

	@Test
	public void browseSearchAndSyncContacts() {
		ListView list = contactTab(TEACHER, 6);
		// the teacher's tree: class, then contacts by the pinyin of their names
		assertEquals("[公众号|][群组通知|][我的群组|三年级一班(3人)|][L|李红爸爸|][Z|张明妈妈|][赵老师|]", rows(list));
		// the index has the letters L and Z: each shows its letter and scrolls to its row
		tapLetter(view(ResourceIds.letter_list_view), 0.9f);
		assertEquals("Z", letterShown());
		assertTrue(list.getLastVisiblePosition() >= 4);
		tapLetter(view(ResourceIds.letter_list_view), 0.1f);
		assertEquals("L", letterShown());
		assertTrue(list.getFirstVisiblePosition() <= 3 && list.getLastVisiblePosition() >= 3);

		type(ResourceIds.contact_search_bar, "zhao");
		assertEquals("[赵老师|]", rows(list));
		type(ResourceIds.contact_search_bar, "王老师");
		assertEquals("", rows(list));
		assertEquals(View.VISIBLE, view(ResourceIds.no_search_result_tv).getVisibility());
		type(ResourceIds.contact_search_bar, "三年级");
		assertEquals("[三年级一班(3人)|]", rows(list));
		// class contacts and the class are the school's: the menu only tells so
		assertEquals("三年级一班|删除群组", contextMenu(list, 0, 0));
		assertEquals("学校设置的班级群组不能删除", message(dialog()));
		type(ResourceIds.contact_search_bar, "");
		assertEquals("李红爸爸|删除联系人", contextMenu(list, 3, 0));
		assertEquals("学校设置的家长联系人不能删除", message(dialog()));

		topButton(ResourceIds.left_btn);
		assertEquals("确定同步全部联系人吗？", message(dialog()));
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		waitFor("the synced list", () -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("[公众号|][群组通知|][我的群组|三年级一班(3人)|][L|李红爸爸|][Z|张明妈妈|][赵老师|]", rows(list));
		list.performItemClick(null, 2, 0);
		waitForState(4);
		assertEquals("[L|李红爸爸|][Z|张明妈妈|][赵老师|]", rows(view(ResourceIds.contact_group_member_list)));
	}

	@Test
	public void addContactByPhoneThenDeleteIt() throws IOException {
		ListView list = contactTab(PARENT, 3);
		// the parent's tree: the child's teachers under their own title
		assertEquals("[公众号|][孩子的老师|王老师|认真教好每一堂课|][赵老师|]", rows(list));
		topButton(ResourceIds.right_btn);
		waitForState(20);
		click(ResourceIds.add_contact_btn);
		waitForState(21);
		click(ResourceIds.input_phonenum_start_find);
		waitFor("the answer", () -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("没有找到该用户|", toastText());
		type(ResourceIds.input_phonenum, PARENT2);
		click(ResourceIds.input_phonenum_start_find);
		waitForState(6);
		assertEquals("李红爸爸", this.<TextView>view(ResourceIds.contact_detail_new_name).getText().toString());
		// the other parent checks requests: the request carries a verify text
		click(ResourceIds.add_new_contact_rl);
		Dialog verify = ShadowDialog.getLatestDialog();
		((TextView) verify.findViewById(ResourceIds.input_editext)).setText("我是张明妈妈");
		verify.findViewById(ResourceIds.input_ok).performClick();
		waitFor("the answer", () -> dialog() != null && dialog().isShowing());
		assertEquals("已发送添加请求，请等待对方验证", message(dialog()));
		assertEquals("2/我是张明妈妈/", server.relation(PARENT, PARENT2));
		assertEquals("0/我是张明妈妈/", server.relation(PARENT2, PARENT));
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitForState(20);

		ContactIdPacket accept = new ContactIdPacket();
		accept.command = Commands.FRIEND_ACCEPT;
		accept.contactId = server.user(PARENT).id;
		elsewhere(PARENT2, accept);
		topButton(ResourceIds.left_btn);
		waitForState(3);
		ListView friends = view(ResourceIds.contact_group_list);
		waitFor("the new friend", () -> rows(friends).endsWith("[L|李红爸爸|]"));
		assertEquals("李红爸爸|删除联系人", contextMenu(friends, 3, 0));
		assertEquals("确定删除该联系人吗？", message(dialog()));
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("the deletion", () -> !rows(friends).contains("李红爸爸"));
		assertEquals(null, server.relation(PARENT, PARENT2));
		assertEquals(null, server.relation(PARENT2, PARENT));
	}

	@Test
	public void acceptFriendRequestThenDeleteTheContact() throws IOException {
		FriendVerifyRequest ask = new FriendVerifyRequest();
		ask.command = Commands.FRIEND_VERIFY;
		ask.guest = server.user(PARENT2).id;
		ask.verifyStr = "我是张明妈妈";
		elsewhere(PARENT, ask);
		ListView list = contactTab(PARENT2, 4);
		assertTrue(rows(list).startsWith("[新的联系人|1|]"));
		list.performItemClick(null, 0, 0);
		waitForState(24);
		ListView asks = view(ResourceIds.new_contact_list);
		assertEquals("[张明妈妈|我是张明妈妈|确定|]", rows(asks));
		asks.getAdapter().getView(0, null, asks).findViewById(ResourceIds.add_contact_comfirm_btn).performClick();
		waitFor("the friend", () -> asks.getAdapter().getCount() == 0);
		assertEquals("1/我是张明妈妈/", server.relation(PARENT2, PARENT));
		assertEquals("1/我是张明妈妈/", server.relation(PARENT, PARENT2));
		topButton(ResourceIds.left_btn);
		waitForState(3);
		ListView friends = view(ResourceIds.contact_group_list);
		assertEquals("[公众号|][孩子的老师|王老师|认真教好每一堂课|][赵老师|][Z|张明妈妈|]", rows(friends));

		// a contact one added can be deleted from its page
		friends.performItemClick(null, 3, 0);
		waitForState(6);
		click(ResourceIds.contact_detail_alias_edit_iv);
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("备注名|删除联系人|取消|", texts(menu.getContentView()));
		menu.getContentView().findViewById(ResourceIds.delete_friend_btn).performClick();
		assertEquals("确定删除该联系人吗？", message(dialog()));
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("the deletion", () -> message(dialog()).equals("已删除该联系人"));
		assertEquals(null, server.relation(PARENT2, PARENT));
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForState(2);
		click(ResourceIds.tab_contact_btn);
		waitForState(3);
		assertEquals("[公众号|][孩子的老师|王老师|认真教好每一堂课|][赵老师|]", rows(view(ResourceIds.contact_group_list)));
	}

	@Test
	public void viewContactAndAct() throws IOException {
		// the teacher has a picture
		ProfileUpdateRequest picture = new ProfileUpdateRequest();
		picture.command = Commands.PROFILE_UPDATE;
		picture.type = 1;
		picture.filename = "png";
		picture.content = Base64.getDecoder().decode(
				"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
		elsewhere(TEACHER, picture);
		ListView list = contactTab(PARENT, 3);
		list.performItemClick(null, 1, 0);
		waitForState(6);
		assertTrue(texts(engine.getCurrentScreen().getView()).startsWith("详细资料|返回|王老师|王老师|手机号码|13800000001|"
				+ "个性签名|认真教好每一堂课|任教科目|实验小学 三年级一班|"));
		click(ResourceIds.call_rl);
		assertEquals("tel:13800000001", shadowOf(activity).getNextStartedActivity().getData().toString());
		click(ResourceIds.msg_rl);
		waitForState(10);
		assertEquals("王老师|返回|详情|", texts(engine.getCurrentScreen().getView().findViewById(ResourceIds.top_bar)));
		topButton(ResourceIds.left_btn);
		waitForState(2);
		click(ResourceIds.tab_contact_btn);
		waitForState(3);
		this.<ListView>view(ResourceIds.contact_group_list).performItemClick(null, 1, 0);
		waitForState(6);

		// a class teacher gets an alias but cannot be deleted
		click(ResourceIds.contact_detail_alias_edit_iv);
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("备注名|取消|", texts(menu.getContentView()));
		menu.getContentView().findViewById(ResourceIds.friend_remark_btn).performClick();
		waitForState(78);
		assertEquals("王老师", this.<TextView>view(ResourceIds.input_name).getText().toString());
		type(ResourceIds.input_name, "");
		assertFalse(engine.getCurrentScreen().getView().findViewById(ResourceIds.right_btn).isEnabled());
		type(ResourceIds.input_name, "班主任王老师");
		topButton(ResourceIds.right_btn);
		waitForState(6);
		assertEquals("班主任王老师", this.<TextView>view(ResourceIds.contact_detail_alias_teacher).getText().toString());
		assertEquals("-1//班主任王老师", server.relation(PARENT, TEACHER));

		click(ResourceIds.homepage_rl);
		waitForState(71);
		assertEquals("班主任王老师", this.<TextView>view(ResourceIds.title).getText().toString());
		topButton(ResourceIds.left_btn);
		waitForState(6);
		topButton(ResourceIds.left_btn);
		waitForState(3);
		// the alias is shown in the list, and the phone still finds the contact
		type(ResourceIds.contact_search_bar, "13800000001");
		ListView found = view(ResourceIds.contact_group_list);
		assertEquals("[班主任王老师|认真教好每一堂课|]", rows(found));
		found.performItemClick(null, 0, 0);
		waitForState(6);

		click(ResourceIds.contact_detail_avatar_teacher);
		waitForState(80);
		assertEquals(server.user(TEACHER).avatar, SettingsStore.getInstance().getAvatarFilePath());
		waitFor("the picture", () -> view(ResourceIds.progressBar).getVisibility() != View.VISIBLE);
		assertTrue(this.<ImageView>view(ResourceIds.src_pic).getDrawable() instanceof BitmapDrawable);
	}

	/** A flower for that parent's child: a message of content type 8, from whoever sends it. */
	private static MessageEnvelope flower(long parent, String text) {
		MessageEnvelope flower = new MessageEnvelope();
		flower.command = Commands.MESSAGE_SEND;
		flower.receiverIDs = new long[] { parent };
		flower.contentType = 8;
		flower.content = text.getBytes(StandardCharsets.UTF_8);
		flower.msgtype = 2;
		return flower;
	}

	@Test
	public void contactsChildFlowers() throws IOException {
		long child = server.user(PARENT).id;
		elsewhere(TEACHER, flower(child, "上课认真听讲"), flower(child, "作业工整"));
		ListView list = contactTab(TEACHER, 6);
		list.performItemClick(null, 4, 0);
		waitForState(6);
		TextView count = view(ResourceIds.contact_child_flower_count);
		waitFor("the count", () -> count.getText().length() > 0);
		assertTrue(texts(engine.getCurrentScreen().getView()).contains("|张明|姓名|张明妈妈|备注名|张明妈妈|手机号码||"
				+ "孩子生日|2015-09-01|班级信息|实验小学 三年级一班|小红花|2朵小红花|"));
		assertTrue(((View) count.getParent()).performClick());
		waitForState(7);
		ListView records = view(ResourceIds.flower_detail_list);
		waitFor("the records", () -> records.getAdapter() != null);
		assertEquals("张明的小红花", this.<TextView>view(ResourceIds.title).getText().toString());
		String date = new SimpleDateFormat("M月d日").format(new Date());
		assertEquals("[王老师: 作业工整|" + date + "|][王老师: 上课认真听讲|" + date + "|][]", rows(records));
		topButton(ResourceIds.left_btn);
		waitForState(6);
		topButton(ResourceIds.left_btn);
		waitForState(3);
		// a child with no flowers: the page says so instead of opening
		this.<ListView>view(ResourceIds.contact_group_list).performItemClick(null, 3, 0);
		waitForState(6);
		TextView none = view(ResourceIds.contact_child_flower_count);
		waitFor("the count", () -> none.getText().length() > 0);
		assertEquals("0朵小红花", none.getText().toString());
		assertTrue(((View) none.getParent()).performClick());
		assertEquals("还没有小红花", message(dialog()));
		assertEquals(6, engine.getCurrentState());
	}

	@Test
	public void ownChildFlowers() throws IOException {
		MessageEnvelope[] flowers = new MessageEnvelope[21];
		for (int i = 0; i < 21; i++)
			flowers[i] = flower(server.user(PARENT).id, "积极举手" + i);
		elsewhere(TEACHER, flowers);
		login(PARENT);
		click(ResourceIds.tab_config_btn);
		waitForState(11);
		waitFor("the profile", () -> this.<TextView>view(ResourceIds.setting_my_info_tv).getText().toString().equals("张明家长"));
		click(ResourceIds.setting_child_info_btn);
		waitForState(27);
		TextView count = view(ResourceIds.user_info_flower_num);
		waitFor("the count", () -> count.getText().toString().equals("共收到21朵小红花"));
		click(ResourceIds.user_info_addon_btn);
		waitForState(8);
		ListView records = view(ResourceIds.flower_detail_list);
		waitFor("the records", () -> records.getAdapter() != null);
		assertEquals("张明家长的小红花", this.<TextView>view(ResourceIds.title).getText().toString());
		String date = new SimpleDateFormat("M月d日").format(new Date());
		assertEquals(21, records.getCount());
		assertTrue(rows(records).startsWith("[王老师: 积极举手20|" + date + "|]"));
		// the footer asks for more: only the one flower not yet shown comes
		records.getAdapter().getView(20, null, records).performClick();
		waitFor("more", () -> records.getCount() > 21);
		assertEquals("[王老师: 积极举手1|" + date + "|][王老师: 积极举手0|" + date + "|][]",
				rows(records).substring(rows(records).indexOf("[王老师: 积极举手1|")));
	}

	/** Group members picked by search: tapping the chosen row again adds no other contact. */
	@Test
	public void pickGroupMembersBySearch() throws Exception {
		contactTab(TEACHER, 6);
		topButton(ResourceIds.right_btn);
		waitForState(20);
		click(ResourceIds.add_contact_to_group_btn);
		waitForState(25);
		type(ResourceIds.input_group_name, "家长组");
		topButton(ResourceIds.right_btn);
		waitForState(16);
		ListView pick = view(ResourceIds.reciver_group_list);
		type(ResourceIds.reciver_search_bar, "爸爸");
		shadowOf(Looper.getMainLooper()).idle();
		click(pick.getChildAt(0));
		type(ResourceIds.reciver_search_bar, "妈妈");
		shadowOf(Looper.getMainLooper()).idle();
		type(ResourceIds.reciver_search_bar, "爸爸");
		shadowOf(Looper.getMainLooper()).idle();
		pick.getChildAt(0).performClick();
		click(ResourceIds.recive_sel_ok);
		waitFor("the group", () -> server.groups(TEACHER).size() == 1);
		assertEquals(List.of(server.user(TEACHER).id, server.user(PARENT2).id), server.groups(TEACHER).get(0).members);
	}

	@Test
	public void createGroupThenDeleteIt() throws Exception {
		contactTab(TEACHER, 6);
		topButton(ResourceIds.right_btn);
		waitForState(20);
		click(ResourceIds.add_contact_to_group_btn);
		waitForState(25);
		type(ResourceIds.input_group_name, "教研 组");
		topButton(ResourceIds.right_btn);
		assertEquals("名称不能包含空格", toastText());
		type(ResourceIds.input_group_name, "教研组");
		topButton(ResourceIds.right_btn);
		waitForState(16);
		ListView pick = view(ResourceIds.reciver_group_list);
		assertEquals("[L|李红爸爸||][Z|张明妈妈||][赵老师||]", rows(pick));
		click(ResourceIds.recive_sel_ok);
		assertEquals("请先选择群组成员", message(dialog()));
		pick.getChildAt(1).findViewById(ResourceIds.is_select).performClick();
		pick.getChildAt(2).findViewById(ResourceIds.is_select).performClick();
		assertEquals("确定(2)", this.<TextView>view(ResourceIds.recive_sel_ok).getText().toString());
		click(ResourceIds.recive_sel_ok);
		waitForState(3);
		waitFor("the group", () -> !ShadowDialog.getLatestDialog().isShowing());
		List<Model.Group> groups = server.groups(TEACHER);
		assertEquals(1, groups.size());
		assertEquals("教研组", groups.get(0).name);
		assertEquals(List.of(server.user(TEACHER).id, server.user(PARENT).id, server.user(TEACHER2).id),
				groups.get(0).members);
		// the app ends, a colleague writes, the app starts again and logs in by itself: the
		// message comes after the contact sync, which leaves the group its members
		engine.stopService();
		controller.pause().stop().destroy();
		MessageEnvelope note = flower(server.user(TEACHER).id, "明天教研");
		note.contentType = 1;
		elsewhere(TEACHER2, note);
		resetSingletons();
		start("teacher");
		waitForState(2);
		waitFor("the message", () -> texts(view(ResourceIds.topic_list)).contains("明天教研"));
		click(ResourceIds.tab_contact_btn);
		waitForState(3);
		type(ResourceIds.contact_search_bar, "jiaoyan");
		ListView restarted = view(ResourceIds.contact_group_list);
		assertEquals("[教研组(2人)|]", rows(restarted));
		restarted.performItemClick(null, 0, 0);
		waitForState(4);
		assertEquals("[Z|张明妈妈|][赵老师|]", rows(view(ResourceIds.contact_group_member_list)));
		topButton(ResourceIds.left_btn);
		waitForState(3);
		type(ResourceIds.contact_search_bar, "jiaoyan");
		ListView found = view(ResourceIds.contact_group_list);

		// the owner deletes it from the contact list's menu
		assertEquals("教研组|删除群组", contextMenu(found, 0, 0));
		assertEquals("确定删除该群组吗？", message(dialog()));
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("the deletion", () -> server.groups(TEACHER2).isEmpty());
		waitFor("the list", () -> !ShadowDialog.getLatestDialog().isShowing());
		type(ResourceIds.contact_search_bar, "jiaoyan");
		assertEquals("", rows(found));
	}

	@Test
	public void manageGroupsAndLeaveOne() throws IOException {
		// the other teacher made a group with this one in it
		GroupCreate math = new GroupCreate();
		math.command = Commands.GROUP_CREATE;
		math.groupName = "数学组";
		math.contactIds = new long[] { server.user(TEACHER).id, server.user(PARENT).id };
		elsewhere(TEACHER2, math);
		ListView list = contactTab(TEACHER, 6);
		list.performItemClick(null, 1, 0);
		waitForState(93);
		ListView groups = view(ResourceIds.contact_group_lv);
		assertEquals("[数学组(2人)|]", rows(groups));
		groups.performItemClick(null, 0, 0);
		waitForState(4);
		assertEquals("数学组(2人)", this.<TextView>view(ResourceIds.title).getText().toString());
		assertEquals("[Z|张明妈妈|][赵老师|]", rows(view(ResourceIds.contact_group_member_list)));
		click(ResourceIds.send_group_msg_btn);
		waitForState(10);
		assertEquals("数学组|返回|详情|(2人)|", texts(engine.getCurrentScreen().getView().findViewById(ResourceIds.top_bar)));
		type(ResourceIds.msg_send_edit, "明天教研活动");
		click(ResourceIds.msg_send_btn);
		waitFor("the message", () -> server.received(TEACHER2).size() == 1 && server.received(PARENT).size() == 1);
		assertEquals("明天教研活动", server.received(PARENT).get(0).text());
		topButton(ResourceIds.left_btn);
		waitForState(2);

		click(ResourceIds.tab_contact_btn);
		waitForState(3);
		this.<ListView>view(ResourceIds.contact_group_list).performItemClick(null, 1, 0);
		waitForState(93);
		ListView mine = view(ResourceIds.contact_group_lv);
		assertEquals("数学组|删除群组", contextMenu(mine, 0, 0));
		assertEquals("确定删除该群组吗？", message(dialog()));
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// not the owner: this teacher leaves, the group stays for the others
		waitFor("leaving", () -> server.groups(TEACHER).isEmpty());
		assertEquals(List.of(server.user(TEACHER2).id, server.user(PARENT).id), server.groups(TEACHER2).get(0).members);
		waitFor("the list", () -> mine.getAdapter().getCount() == 0);
	}

	@Test
	public void browseOfficialAccounts() {
		ListView list = contactTab(PARENT, 3);
		list.performItemClick(null, 0, 0);
		waitForState(92);
		ListView accounts = view(ResourceIds.contact_pubaccount_lv);
		assertEquals("[学校通知|]", rows(accounts));
		accounts.performItemClick(null, 0, 0);
		waitForState(6);
		assertEquals("学校通知", this.<TextView>view(ResourceIds.contact_detail_name_pubAccount).getText().toString());
		click(ResourceIds.msg_rl);
		waitForState(10);
		assertEquals("学校通知", this.<TextView>view(ResourceIds.title).getText().toString());
	}
}
