package com.obnolio.xiaoxuntong.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obnolio.model.LoginResult;
import com.obnolio.protocol.Commands;
import com.obnolio.protocol.CommentRequest;
import com.obnolio.protocol.Packet;
import com.obnolio.protocol.TopicPostRequest;
import com.obnolio.xiaoxuntong.cq.forum.ForumDao;
import com.obnolio.xiaoxuntong.drawable.DimenRes;
import com.obnolio.xiaoxuntong.drawable.JobTest;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Model;

/** The class forum. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ForumJobsTest extends JobTest {
	/** the class forum of the seed (三年级一班论坛) */
	private static final long FORUM = 40001;

	/** The file behind the album's answer (a content://media/external/images/media/… URI). */

	/**
	 * Another member's phone: a second client of the server replacement that logs in and sends
	 * the app's own packets, while the app under test runs.
	 */
	private final class OtherPhone {
		private final DataInputStream in;
		private final DataOutputStream out;
		long forum = FORUM;

		OtherPhone(String phone) throws IOException {
			Socket sock = new Socket("localhost", server.tcpPort());
			in = new DataInputStream(sock.getInputStream());
			out = new DataOutputStream(sock.getOutputStream());
			LoginResult login = new LoginResult();
			login.command = Commands.LOGIN;
			login.userId = server.user(phone).id;
			login.password = PASSWORD;
			login.version = server.user(phone).role == 1 ? 0x01010001 : 0x02010001;
			login.currentDeviceId = "other-phone";
			send(login);
		}

		/** Sends the packet and decodes the server's answer into it (pushes on the way are skipped). */
		<T extends Packet> T send(T packet) throws IOException {
			writePacket(out, packet);
			while (true) {
				byte[] reply = readPacket(in);
				if ((short) ((reply[0] & 0xff) << 8 | (reply[1] & 0xff)) == packet.command) {
					packet.decode(reply);
					assertEquals(packet.errorInfo, 0, packet.errorCode);
					return packet;
				}
			}
		}

		/** Posts a topic with JPEG pictures of the given colours. */
		void post(String text, int... colors) throws IOException {
			TopicPostRequest post = new TopicPostRequest();
			post.command = Commands.TOPIC_POST;
			post.forumId = forum;
			post.text = text;
			post.imageSuffixs = new String[colors.length];
			post.image = new byte[colors.length][];
			for (int i = 0; i < colors.length; i++) {
				ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
				picture(colors[i]).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
				post.imageSuffixs[i] = "jpg";
				post.image[i] = jpeg.toByteArray();
			}
			send(post);
		}

		/** Comments on the topic, or answers the comment replyTo (0: none); gives the comment's id. */
		long comment(long topicId, long replyTo, String text) throws IOException {
			CommentRequest comment = new CommentRequest();
			comment.command = Commands.COMMENT;
			comment.forumId = forum;
			comment.topicId = topicId;
			comment.commentId = replyTo;
			comment.text = text;
			return send(comment).commentId;
		}
	}

	/** A view of the screen the engine shows now (hidden pushed screens keep their views). */
	@SuppressWarnings("unchecked")
	private <T extends View> T shown(int id) {
		View v = engine.getCurrentScreen().getView().findViewById(id);
		assertTrue("no view " + activity.getResources().getResourceEntryName(id), v != null);
		return (T) v;
	}

	private void tap(int id) {
		click(shown(id));
	}

	/** Taps a button of the latest popup window. */
	private void tapPopup(int id) {
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(id).performClick());
	}

	private static Bitmap picture(int color) {
		Bitmap b = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return b;
	}

	/** Opens the forum tab (97); waits for the server's forum list. */
	private LinearLayout openForumTab() {
		click(ResourceIds.tab_forum_btn);
		waitForState(97);
		LinearLayout list = view(ResourceIds.forumList_ll);
		waitFor("the forum list", () -> list.getChildCount() > 0);
		return list;
	}

	/** Opens the class forum's topic list (67) and waits until it has loaded. */
	private void openForum() {
		LinearLayout list = openForumTab();
		assertTrue(list.getChildAt(0).findViewById(ResourceIds.forum_item_rl).performClick());
		waitForState(67);
		waitForProgress();
	}

	/** Waits until the screen's progress dialog (the reply awaited) is gone. */
	private void waitForProgress() {
		waitFor("the reply", () -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Logs out (Myself, settings, exit) and logs in with another account of the same build. */
	private void switchAccount(String phone) {
		openSettings();
		tap(ResourceIds.setting_exit_btn);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForState(1);
		type(ResourceIds.phone_number_edit_text, phone);
		type(ResourceIds.pwd_edit_text, PASSWORD);
		click(ResourceIds.login_btn);
		waitForState(2);
	}

	@Test
	public void chooseAClassForum() throws IOException {
		seedSecondClass();
		new OtherPhone(TEACHER2).post("一班的话题"); // my own: not unread
		login(TEACHER2);
		LinearLayout list = openForumTab();
		waitFor("both forums", () -> list.getChildCount() == 2);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < 2; i++) {
			names.add(((TextView) list.getChildAt(i).findViewById(ResourceIds.forum_name_tv)).getText().toString());
		}
		assertEquals(List.of("三年级一班论坛", "三年级二班论坛"), names);

		// a new topic in 三年级二班 shows as unread there
		OtherPhone li = new OtherPhone(PARENT2);
		li.forum = 40002;
		li.post("二班的话题");
		waitFor("the unread topic", () -> list.getChildAt(1).findViewById(ResourceIds.unReadCnt_tv).getVisibility() == View.VISIBLE);
		assertEquals("1", ((TextView) list.getChildAt(1).findViewById(ResourceIds.unReadCnt_tv)).getText().toString());
		assertEquals(View.GONE, list.getChildAt(0).findViewById(ResourceIds.unReadCnt_tv).getVisibility());

		openForumRow(1);
		assertEquals("三年级二班论坛", ((TextView) shown(ResourceIds.title)).getText().toString());
		assertEquals(List.of("二班的话题"), shownTopics());
		tap(ResourceIds.left_btn);
		waitForState(97);
		assertEquals(View.GONE, ((LinearLayout) view(ResourceIds.forumList_ll)).getChildAt(1)
				.findViewById(ResourceIds.unReadCnt_tv).getVisibility());
		// then 三年级一班: its own topics, older than the one held from 三年级二班
		openForumRow(0);
		assertEquals(List.of("一班的话题"), shownTopics());
	}

	/** A topic posted while I was away is unread at my first login on this device. */
	@Test
	public void topicPostedWhileAwayIsUnreadAtFirstLogin() throws IOException {
		new OtherPhone(TEACHER).post("不在线时的话题");
		login(PARENT);
		LinearLayout list = openForumTab();
		waitFor("the unread topic", () -> list.getChildCount() == 1
				&& list.getChildAt(0).findViewById(ResourceIds.unReadCnt_tv).getVisibility() == View.VISIBLE);
		assertEquals("1", ((TextView) list.getChildAt(0).findViewById(ResourceIds.unReadCnt_tv)).getText().toString());
	}

	/** The topic list's rows as the list builds them (its header and footer left out). */
	private View topicRow(int i) {
		ListView list = shown(ResourceIds.pull_listview);
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	/** The texts of the topics the list shows, top down. */
	private List<String> shownTopics() {
		ListView list = shown(ResourceIds.pull_listview);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount(); i++) {
			texts.add(((TextView) topicRow(i).findViewById(ResourceIds.content)).getText().toString());
		}
		return texts;
	}

	/** A finger drags on the view from one height to another, in steps, and lifts. */
	private void drag(View v, int fromY, int toY) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100,
					fromY + (toY - fromY) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 100, toY, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void browseTopicsRefreshAndLoadMore() throws IOException {
		OtherPhone zhao = new OtherPhone(TEACHER2);
		for (int i = 1; i <= 11; i++) {
			zhao.post("话题" + i);
		}
		login(TEACHER);
		openForum();
		List<String> expected = new ArrayList<>();
		for (int i = 11; i >= 2; i--) {
			expected.add("话题" + i);
		}
		assertEquals(expected, shownTopics());

		// the last row comes into sight: the next page
		ListView list = shown(ResourceIds.pull_listview);
		for (int i = 0; i < 10 && shownTopics().size() == 10; i++) {
			drag(list, 400, 50);
			waitForProgress();
		}
		expected.add("话题1");
		waitFor("the next page", () -> shownTopics().size() == 11);
		assertEquals(expected, shownTopics());

		// another member posts meanwhile; a pull from the top shows the newest page again
		zhao.post("新话题");
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		drag(list, 50, 450);
		waitFor("the refreshed list", () -> shownTopics().get(0).equals("新话题"));
		expected.add(0, "新话题");
		assertEquals(expected.subList(0, 10), shownTopics());
	}

	/**
	 * On a phone in Beijing time, a topic of today 01:00 shows "今天" and one of yesterday noon
	 * "昨天" (the UTC day starts at 08:00 there: whatever the hour, one of them is across it).
	 */
	@Test
	public void topicTimesFollowTheLocalDay() throws IOException {
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		try {
			server.stop();
			server = startServer(0); // its time texts in Beijing time too
			OtherPhone zhao = new OtherPhone(TEACHER2);
			Calendar day = Calendar.getInstance();
			day.set(Calendar.MINUTE, 0);
			day.add(Calendar.DATE, -1);
			day.set(Calendar.HOUR_OF_DAY, 12);
			zhao.post("昨天中午的话题");
			server.topics().get(0).time = day.getTimeInMillis();
			day.add(Calendar.DATE, 1);
			day.set(Calendar.HOUR_OF_DAY, 1);
			zhao.post("今天凌晨的话题");
			server.topics().get(1).time = day.getTimeInMillis();
			login(TEACHER);
			openForum();
			String today = ((TextView) topicRow(0).findViewById(ResourceIds.time)).getText().toString();
			String yesterday = ((TextView) topicRow(1).findViewById(ResourceIds.time)).getText().toString();
			assertTrue(today + " / " + yesterday, today.startsWith("今天") && yesterday.startsWith("昨天"));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	/** The comment lines a topic row shows ("author:text" or "author回复name:text"). */
	private List<String> shownComments(View row) {
		ListView comments = row.findViewById(ResourceIds.commentsLv);
		List<String> lines = new ArrayList<>();
		for (int i = 0; comments.getVisibility() == View.VISIBLE && i < comments.getAdapter().getCount(); i++) {
			View line = comments.getAdapter().getView(i, null, comments);
			lines.add(((TextView) line.findViewById(ResourceIds.comment_tv)).getText().toString());
		}
		return lines;
	}

	/** Taps (or long-presses) the comment line of a topic row. */
	private void tapComment(View row, int i, boolean longPress) {
		ListView comments = row.findViewById(ResourceIds.commentsLv);
		View line = comments.getAdapter().getView(i, null, comments);
		if (longPress) {
			comments.getOnItemLongClickListener().onItemLongClick(comments, line, i, 0);
		} else {
			comments.performItemClick(line, i, 0);
		}
	}

	/** Types into the reply bar the topic list (or detail) shows and sends. */
	private void sendReply(String text) {
		View bar = shown(ResourceIds.reply_comment_pop_window_layout);
		assertEquals(View.VISIBLE, bar.getVisibility());
		((TextView) bar.findViewById(ResourceIds.input_ed)).setText(text);
		assertTrue(bar.findViewById(ResourceIds.send_btn).performClick());
	}

	/** Publishes a text topic from the topic list (68) and comes back to the loaded list. */
	private void publish(String text) {
		tap(ResourceIds.right_btn);
		waitForState(68);
		type(ResourceIds.content_ed, text);
		tap(ResourceIds.right_btn);
		waitForState(67);
		waitForProgress();
	}

	@Test
	public void commentReplyCopyAndDelete() throws IOException {
		OtherPhone li = new OtherPhone(PARENT2);
		li.post("周五开家长会");
		login(PARENT);
		openForum();
		tap(ResourceIds.header_bg_iv); // only a teacher of the class changes the background
		assertEquals(activity.getString(StringRes.forum_change_bg_tip), toast());
		publish("下周春游");
		Model.Topic meeting = server.topics().get(0), trip = server.topics().get(1);
		assertEquals(List.of("下周春游", "周五开家长会"), shownTopics());

		// comment on another member's topic; an empty comment is refused
		assertTrue(topicRow(1).findViewById(ResourceIds.comment_iv).performClick());
		sendReply("  ");
		assertEquals(activity.getString(StringRes.empty_msg_alarm), toast());
		sendReply("几点开始？");
		waitFor("the comment", () -> "评论成功".equals(toast()));
		assertEquals(List.of("张明妈妈:几点开始？"), shownComments(topicRow(1)));
		assertEquals("几点开始？", meeting.comments.get(0).content);

		// 李红爸爸 answers me and comments on my topic: both come to the list, the notice bar counts them
		li.comment(meeting.id, meeting.comments.get(0).id, "下午三点");
		long signUp = li.comment(trip.id, 0, "我报名");
		waitFor("the notices", () -> shownComments(topicRow(0)).size() == 1 && shownComments(topicRow(1)).size() == 2);
		assertEquals("李红爸爸回复张明妈妈:下午三点", shownComments(topicRow(1)).get(1));
		assertEquals(List.of("李红爸爸:我报名"), shownComments(topicRow(0)));
		assertEquals(View.VISIBLE, shown(ResourceIds.notice_msg_ll).getVisibility());
		assertEquals("2条新消息", ((TextView) shown(ResourceIds.notice_msg_tv)).getText().toString());

		// reply to a comment
		tapComment(topicRow(0), 0, false);
		sendReply("欢迎");
		waitFor("the reply", () -> shownComments(topicRow(0)).size() == 2);
		assertEquals("张明妈妈回复李红爸爸:欢迎", shownComments(topicRow(0)).get(1));
		assertEquals(signUp, trip.comments.get(1).replyTo.id);

		// copy a comment
		tapComment(topicRow(1), 1, true);
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("下午三点", clipboard.getText().toString());

		// delete my own comment, then my own topic; another member's topic can't be deleted
		tapComment(topicRow(1), 0, false);
		tapPopup(ResourceIds.delete_btn);
		waitFor("the comment deletion", () -> shownComments(topicRow(1)).size() == 1);
		assertTrue(meeting.comments.get(0).deleted);
		assertEquals(View.GONE, topicRow(1).findViewById(ResourceIds.delete_iv).getVisibility());
		assertTrue(topicRow(0).findViewById(ResourceIds.delete_iv).performClick());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the topic deletion", () -> shownTopics().size() == 1);
		assertTrue(trip.deleted);
		assertEquals(List.of("周五开家长会"), shownTopics());
	}

	@Test
	public void changeTheHeaderBackground() throws IOException {
		login(TEACHER);
		openForum();
		tap(ResourceIds.header_bg_iv);
		tapPopup(ResourceIds.photos_btn);
		answerAlbum(Color.GREEN);
		waitForState(69);
		tap(ResourceIds.modify_avatar_save);
		waitForState(67);
		assertTrue(ShadowToast.showedToast("更换成功"));
		Bitmap header = ((BitmapDrawable) ((ImageView) shown(ResourceIds.header_bg_iv)).getDrawable()).getBitmap();
		assertColor(Color.GREEN, header);

		// the forum list brings the server's background back
		tap(ResourceIds.left_btn);
		waitForState(97);
		waitFor("the forum list", () -> ForumDao.getInstance().findForum(FORUM).getBackground().startsWith(server.httpBase()));
	}

	/** Offline, a teacher saves a picture as the header background: it waits, still shown and drawn. */
	@Test
	public void headerBackgroundSavedOfflineStaysShown() throws IOException {
		login(TEACHER);
		openForum();
		tap(ResourceIds.header_bg_iv);
		tapPopup(ResourceIds.photos_btn);
		answerAlbum(Color.GREEN);
		waitForState(69);
		server.stop();
		tap(ResourceIds.modify_avatar_save);
		assertEquals(69, engine.getCurrentState());
		ImageView picture = shown(ResourceIds.src_pic);
		picture.draw(new Canvas(Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888)));
		assertColor(Color.GREEN, ((BitmapDrawable) picture.getDrawable()).getBitmap());
	}

	/** The picture's middle has that colour (up to lossy coding). */
	private static void assertColor(int color, Bitmap picture) {
		int p = picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
		assertTrue(Integer.toHexString(p), Math.abs(Color.red(p) - Color.red(color)) < 16
				&& Math.abs(Color.green(p) - Color.green(color)) < 16 && Math.abs(Color.blue(p) - Color.blue(color)) < 16);
	}

	/** Answers the album's intent with a picture of that colour. */
	private void answerAlbum(int color) throws IOException {
		Intent asked = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
		albumPicture = new File(activity.getCacheDir(), "Album" + color + ".jpg");
		writePicture(albumPicture, color);
		shadowOf(activity).receiveResult(asked, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/" + color)));
	}

	/**
	 * Starts the server replacement again on the same ports from the seed with a second class,
	 * 三年级二班 (forum 40002), of 赵老师 with both parents.
	 */
	private void seedSecondClass() throws IOException {
		JsonObject seed = JsonParser.parseString(new String(
				Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8)).getAsJsonObject();
		seed.getAsJsonArray("classes").add(JsonParser.parseString("{ \"id\": 30002, \"name\": \"三年级二班\", "
				+ "\"school\": \"实验小学\", \"head\": 10004, \"teachers\": [10004], \"parents\": [10002, 10003], "
				+ "\"forumId\": 40002, \"forumName\": \"三年级二班论坛\" }"));
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "seed.json");
		Files.write(file.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
		server.stop();
		server = startServer(0, file.getPath());
	}

	/** The texts a notice row shows: who, what, on which topic. */
	private List<String> shownNotices() {
		ListView list = shown(ResourceIds.listView);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(ResourceIds.author_tv)).getText() + " "
					+ ((TextView) row.findViewById(ResourceIds.content_tv)).getText() + " / "
					+ ((TextView) row.findViewById(ResourceIds.topic_content_tv)).getText());
		}
		return rows;
	}

	/** Opens the forum of that row on the forum tab (97) and waits for its topics. */
	private void openForumRow(int i) {
		LinearLayout list = view(ResourceIds.forumList_ll);
		waitFor("the forums", () -> list.getChildCount() > i);
		assertTrue(list.getChildAt(i).findViewById(ResourceIds.forum_item_rl).performClick());
		waitForState(67);
		waitForProgress();
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void readFilterDeleteAndClearNotices() throws IOException {
		seedSecondClass();
		OtherPhone li = new OtherPhone(PARENT2);
		login(PARENT);
		click(ResourceIds.tab_forum_btn);
		waitForState(97);
		openForumRow(0);
		publish("一班春游");
		tap(ResourceIds.left_btn);
		waitForState(97);
		openForumRow(1);
		publish("二班运动会");
		List<Model.Topic> topics = server.topics();
		li.comment(topics.get(0).id, 0, "一班报名");
		li.comment(topics.get(1).id, 0, "二班报名");
		li.comment(topics.get(1).id, 0, "二班加油");

		// the notice bar of 三年级二班 opens its notices
		waitFor("the notice bar", () -> shown(ResourceIds.notice_msg_ll).getVisibility() == View.VISIBLE
				&& "2条新消息".equals(((TextView) shown(ResourceIds.notice_msg_tv)).getText().toString()));
		tap(ResourceIds.notice_msg_ll);
		waitForState(82);
		assertEquals("三年级二班消息", ((TextView) shown(ResourceIds.title)).getText().toString());
		assertEquals(List.of("李红爸爸 二班加油 / 二班运动会", "李红爸爸 二班报名 / 二班运动会"), shownNotices());

		// filter by forum: 三年级一班
		tap(ResourceIds.title);
		RadioGroup filter = shown(ResourceIds.filter_rg);
		assertEquals(View.VISIBLE, filter.getVisibility());
		assertEquals(3, filter.getChildCount());
		// the labels have the app's size (15sp) on this hdpi screen too, not scaled twice
		assertEquals(activity.getResources().getDimensionPixelSize(DimenRes.forum_notice_radio_btn_font_size),
				((RadioButton) filter.getChildAt(1)).getTextSize(), 0.01f);
		((RadioButton) filter.getChildAt(1)).setChecked(true);
		assertEquals("三年级一班消息", ((TextView) shown(ResourceIds.title)).getText().toString());
		assertEquals(List.of("李红爸爸 一班报名 / 一班春游"), shownNotices());

		// back to 三年级二班, whose notices are read now: they show on "earlier messages"; delete one
		// notice from its menu, then clear the rest
		tap(ResourceIds.title);
		((RadioButton) filter.getChildAt(2)).setChecked(true);
		assertEquals(List.of(), shownNotices());
		TextView footer = shown(ResourceIds.footer_content_tv);
		assertEquals(activity.getString(StringRes.forum_notice_read_early_msg), footer.getText().toString());
		assertTrue(((View) footer.getParent()).performClick());
		assertEquals(2, shownNotices().size());
		ListView list = shown(ResourceIds.listView);
		assertTrue(list.getOnItemLongClickListener() == null
				|| !list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0));
		engine.getCurrentScreen().onContextItemSelected(new RoboMenuItem(1));
		assertEquals(List.of("李红爸爸 二班报名 / 二班运动会"), shownNotices());
		tap(ResourceIds.right_btn);
		tapPopup(ResourceIds.delete_btn);
		assertEquals(List.of(), shownNotices());
		assertEquals(activity.getString(StringRes.forum_notice_no_data),
				((TextView) shown(ResourceIds.footer_content_tv)).getText().toString());
		// the notice of 三年级一班 stays (unread/all)
		assertEquals("三年级一班消息(0/1)", ((RadioButton) filter.getChildAt(1)).getText().toString());
		assertEquals("三年级二班消息(0/0)", ((RadioButton) filter.getChildAt(2)).getText().toString());
	}

	/** The comments the topic detail (72) shows: "author:text" or "author回复name:text". */
	private List<String> detailComments() {
		ListView comments = shown(ResourceIds.commentsLv);
		List<String> lines = new ArrayList<>();
		for (int i = 0; comments.getVisibility() == View.VISIBLE && i < comments.getAdapter().getCount(); i++) {
			View line = comments.getAdapter().getView(i, null, comments);
			String reply = ((TextView) line.findViewById(ResourceIds.reply_tv)).getText().toString();
			lines.add(((TextView) line.findViewById(ResourceIds.author_tv)).getText()
					+ (reply.isEmpty() ? "" : "回复" + reply) + ":"
					+ ((TextView) line.findViewById(ResourceIds.content_tv)).getText());
		}
		return lines;
	}

	@Test
	public void readATopicAndComment() throws IOException {
		OtherPhone li = new OtherPhone(PARENT2);
		login(PARENT);
		openForum();
		publish("家长会改到周六");
		Model.Topic topic = server.topics().get(0);
		long question = li.comment(topic.id, 0, "几点？");

		// the notice opens the topic
		waitFor("the notice bar", () -> shown(ResourceIds.notice_msg_ll).getVisibility() == View.VISIBLE);
		tap(ResourceIds.notice_msg_ll);
		waitForState(82);
		ListView notices = shown(ResourceIds.listView);
		notices.performItemClick(notices.getAdapter().getView(0, null, notices), 0, 0);
		waitForState(72);
		assertEquals("家长会改到周六", ((TextView) shown(ResourceIds.content)).getText().toString());
		assertEquals("张明妈妈", ((TextView) shown(ResourceIds.author_tv)).getText().toString());
		assertEquals(List.of("李红爸爸:几点？"), detailComments());

		// comment on it (an empty one is refused) and answer the question
		tap(ResourceIds.comment_iv);
		sendReply("");
		assertEquals(activity.getString(StringRes.empty_msg_alarm), toast());
		sendReply("欢迎大家");
		waitFor("the comment", () -> detailComments().size() == 2);
		ListView comments = shown(ResourceIds.commentsLv);
		comments.performItemClick(comments.getAdapter().getView(0, null, comments), 0, 0);
		sendReply("上午九点");
		waitFor("the answer", () -> detailComments().size() == 3);
		assertEquals(List.of("李红爸爸:几点？", "张明妈妈:欢迎大家", "张明妈妈回复李红爸爸:上午九点"), detailComments());
		assertEquals("欢迎大家", topic.comments.get(1).content);
		assertEquals(question, topic.comments.get(2).replyTo.id);

		// back to the notices
		tap(ResourceIds.left_btn);
		waitForState(82);
	}

	/** The text view of the first topic row the list shows. */
	private static TextView content(ListView list) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i).findViewById(ResourceIds.content) != null) {
				return list.getChildAt(i).findViewById(ResourceIds.content);
			}
		}
		throw new AssertionError("no topic row shown");
	}

	@Test
	public void readTheFullTextOfALongTopic() throws IOException {
		StringBuilder text = new StringBuilder("运动会安排");
		for (int i = 1; i <= 14; i++) {
			text.append("\n第").append(i).append("项");
		}
		OtherPhone li = new OtherPhone(PARENT2);
		for (String other : new String[] { "春游", "家长会", "期末考试" }) {
			li.post(text.toString().replace("运动会", other));
		}
		li.post(text.toString());
		login(PARENT);
		openForum();
		// the list measures the text when it binds a row again (here, scrolled away and back): a
		// long text shows two lines, which open the whole text (85)
		ListView list = shown(ResourceIds.pull_listview);
		assertEquals(8, content(list).getMaxLines());
		for (int step : new int[] { 300, 300, 300, -300, -300, -300 }) {
			list.scrollListBy(step);
			shadowOf(Looper.getMainLooper()).idle();
		}
		TextView content = content(list);
		assertEquals(2, content.getMaxLines());
		assertTrue(content.performClick());
		waitForState(85);
		assertEquals(text.toString(), ((TextView) shown(ResourceIds.content_tv)).getText().toString());
		tap(ResourceIds.left_btn);
		waitForState(67);
	}

	@Test
	public void viewForumPagesAndChangeMyBackground() throws IOException {
		OtherPhone li = new OtherPhone(PARENT2);
		li.post("李红的画");
		li.post("李红的作文");
		login(PARENT);
		openForum();
		publish("张明的日记");
		assertEquals(List.of("张明的日记", "李红的作文", "李红的画"), shownTopics());

		// another member's page: his topics only
		assertTrue(topicRow(1).findViewById(ResourceIds.authorIconIv).performClick());
		waitForState(71);
		waitForProgress();
		assertEquals("李红爸爸", ((TextView) shown(ResourceIds.title)).getText().toString());
		// the portrait is named by the profile, which names a parent by the child
		assertEquals("李红", ((TextView) shown(ResourceIds.portrait_tv)).getText().toString());
		assertEquals(List.of("李红的作文", "李红的画"), shownTopics());
		tap(ResourceIds.left_btn);
		waitForState(67);
		waitForProgress();

		// my page, and a new background for it from the camera (76)
		assertTrue(topicRow(0).findViewById(ResourceIds.authorIconIv).performClick());
		waitForState(71);
		waitForProgress();
		assertEquals(activity.getString(StringRes.my_page), ((TextView) shown(ResourceIds.title)).getText().toString());
		assertEquals("我", ((TextView) shown(ResourceIds.portrait_tv)).getText().toString());
		assertEquals(List.of("张明的日记"), shownTopics());
		tap(ResourceIds.header_bg_iv);
		tapPopup(ResourceIds.camera_btn);
		Intent camera = shadowOf(activity).getNextStartedActivity();
		writePicture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), Color.YELLOW);
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
		waitForState(76);
		tap(ResourceIds.modify_avatar_save);
		waitForState(71);
		assertTrue(ShadowToast.showedToast("更换成功"));
		waitForProgress();
		assertColor(Color.YELLOW, ((BitmapDrawable) ((ImageView) shown(ResourceIds.header_bg_iv)).getDrawable()).getBitmap());
		assertTrue(server.user(PARENT).homepageBg.startsWith(server.httpBase()));
	}

	/** The page of the pager that shows a downloaded picture of that colour, or null. */
	private static ImageView shownPhoto(ViewPager pager, int color) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			ImageView photo = pager.getChildAt(i).findViewById(ResourceIds.image_iv);
			if (photo.getDrawable() instanceof BitmapDrawable) {
				Bitmap b = ((BitmapDrawable) photo.getDrawable()).getBitmap();
				int p = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
				if (b.getWidth() == 120 && Math.abs(Color.blue(p) - Color.blue(color)) < 16
						&& Math.abs(Color.red(p) - Color.red(color)) < 16) {
					return photo;
				}
			}
		}
		return null;
	}

	/** A finger touches the middle of the view for that long (a long press from 500 ms). */
	private void touch(View v, long millis) {
		int x = v.getWidth() / 2, y = v.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	@Test
	public void viewTopicPicturesAndSaveOne() throws IOException {
		new OtherPhone(PARENT2).post("运动会照片", Color.RED, Color.BLUE);
		login(PARENT);
		openForum();
		GridView thumbnails = topicRow(0).findViewById(ResourceIds.imagesGv);
		assertEquals(2, thumbnails.getAdapter().getCount());
		thumbnails.performItemClick(thumbnails.getAdapter().getView(1, null, thumbnails), 1, 0);
		waitForState(70);

		// the second picture shows full screen; a long press saves it to the album
		ViewPager pager = shown(ResourceIds.image_pager);
		assertEquals(1, pager.getCurrentItem());
		waitFor("the blue picture", () -> shownPhoto(pager, Color.BLUE) != null);
		ImageView photo = shownPhoto(pager, Color.BLUE);
		touch(photo, 1000);
		tapPopup(ResourceIds.save_btn);
		String url = server.topics().get(0).images[1];
		File saved = new File(Environment.getExternalStorageDirectory(),
				"dcim/Camera/" + url.substring(url.lastIndexOf('/') + 1, url.lastIndexOf('.')) + ".jpg");
		assertTrue(saved.getPath(), saved.exists());
		assertColor(Color.BLUE, BitmapFactory.decodeFile(saved.getPath()));
		// the same picture again: the file is there already
		touch(photo, 1000);
		tapPopup(ResourceIds.save_btn);
		assertEquals(activity.getString(StringRes.tip_file_exist), toast());

		// a tap on the picture goes back to the topics
		touch(photo, 50);
		waitForState(67);
		assertEquals(List.of("运动会照片"), shownTopics());
	}

	/** Taps a cell of the publish screen's picture grid. */
	private void tapCell(int cell) {
		GridView grid = shown(ResourceIds.uploadImagesGv);
		shadowOf(grid).populateItems();
		assertTrue(grid.getChildAt(cell).findViewById(ResourceIds.thumbnailIv).performClick());
	}

	/** Adds a picture to the draft from the grid's empty cell, through the save step (74). */
	private void addPicture(int cell, boolean camera, int color) throws IOException {
		tapCell(cell);
		tapPopup(camera ? ResourceIds.camera_btn : ResourceIds.photos_btn);
		if (camera) {
			Intent asked = shadowOf(activity).getNextStartedActivity();
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
			writePicture(new File(((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), color);
			shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, null);
		} else {
			answerAlbum(color);
		}
		waitForState(74);
		tap(ResourceIds.save_btn);
		waitForState(73);
	}

	/** A picture the server replacement serves, decoded. */
	private static Bitmap served(String url) throws IOException {
		try (InputStream in = new URL(url).openStream()) {
			return BitmapFactory.decodeStream(in);
		}
	}

	@Test
	public void publishATopicWithPictures() throws IOException {
		login(TEACHER);
		openForum();
		tap(ResourceIds.right_btn);
		waitForState(68);
		tap(ResourceIds.right_btn);
		assertEquals(activity.getString(StringRes.input_text_or_image_tip), toast());

		type(ResourceIds.content_ed, "明天春游，请带好水壶");
		addPicture(0, true, Color.RED);
		addPicture(1, false, Color.BLUE);
		tapCell(2); // the same album picture again is refused
		tapPopup(ResourceIds.photos_btn);
		answerAlbum(Color.BLUE);
		assertEquals(activity.getString(StringRes.select_same_image_tip), toast());
		addPicture(2, false, Color.GREEN);

		// the draft browser (89) shows the blue picture; it is taken out of the draft
		tapCell(1);
		waitForState(89);
		assertEquals("2 / 3", ((TextView) shown(ResourceIds.title)).getText().toString());
		assertTrue(shownPhoto(shown(ResourceIds.image_pager), Color.BLUE) != null);
		tap(ResourceIds.right_btn);
		assertEquals(2, ((ViewPager) shown(ResourceIds.image_pager)).getAdapter().getCount());
		tap(ResourceIds.left_btn);
		waitForState(68);

		tap(ResourceIds.right_btn);
		waitForState(67);
		assertEquals("发布成功", toast());
		List<Model.Topic> topics = server.topics();
		assertEquals(1, topics.size());
		assertEquals("明天春游，请带好水壶", topics.get(0).content);
		assertEquals(2, topics.get(0).images.length);
		assertColor(Color.RED, served(topics.get(0).images[0]));
		assertColor(Color.GREEN, served(topics.get(0).images[1]));

		tap(ResourceIds.left_btn);
		waitForState(97);
		switchAccount(TEACHER2);
		LinearLayout forums = openForumTab();
		TextView unread = forums.getChildAt(0).findViewById(ResourceIds.unReadCnt_tv);
		assertEquals(View.VISIBLE, unread.getVisibility());
		assertEquals("1", unread.getText().toString());
		assertTrue(forums.getChildAt(0).findViewById(ResourceIds.forum_item_rl).performClick());
		waitForState(67);
		waitForProgress();
		assertEquals(List.of("明天春游，请带好水壶"), shownTopics());
		assertEquals(2, ((GridView) topicRow(0).findViewById(ResourceIds.imagesGv)).getAdapter().getCount());
	}
}
