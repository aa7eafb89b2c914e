package com.obnolio.xiaoxuntong.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.graphics.Bitmap;
import android.text.ClipboardManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obnolio.protocol.Commands;
import com.obnolio.protocol.CommentRequest;
import com.obnolio.protocol.Packet;
import com.obnolio.protocol.TopicPostRequest;
import com.obnolio.xiaoxuntong.cq.forum.ForumDao;
import com.obnolio.xiaoxuntong.cq.net.XxteaFrameDecoder;
import com.obnolio.xiaoxuntong.cq.net.XxteaFrameEncoder;
import com.obnolio.xiaoxuntong.cq.screens.ForumTopicListScreen;
import com.obnolio.xiaoxuntong.drawable.JobTest;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Model;

/** Jobs 39-45: the class forum. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ForumJobsTest extends JobTest {
	/** the class forum of the seed (三年级一班论坛) */
	private static final long FORUM = 40001;

	/** The file behind the album's answer (content://media/external/images/media/1). */
	private static File albumPicture;

	/**
	 * The device's media store: it scans the file a camera intent names (an app built for an
	 * older Android hands the camera a file URI) and gives that file's URI back, and it tells the
	 * file of the picture the album answers with.
	 */
	public static class MediaStoreProvider extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { albumPicture.getPath() });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** A device with an SD card and a media store, for the camera and the album. */
	@Before
	public void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY);
	}

	/**
	 * Another member's phone: a second client of the server replacement that logs in and sends
	 * the app's own packets, while the app under test runs.
	 */
	private final class OtherPhone {
		private final DataInputStream in;
		private final DataOutputStream out;

		OtherPhone(String phone) throws IOException {
			Socket sock = new Socket("localhost", server.tcpPort());
			in = new DataInputStream(sock.getInputStream());
			out = new DataOutputStream(sock.getOutputStream());
			ByteArrayOutputStream login = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(login);
			d.writeShort(Commands.LOGIN);
			d.writeDouble(1.0);
			d.writeLong(server.user(phone).id);
			d.writeUTF(PASSWORD);
			d.writeInt(server.user(phone).role == 1 ? 0x01010001 : 0x02010001);
			d.writeUTF("other-phone");
			send(login.toByteArray(), Commands.LOGIN);
		}

		/** Sends the packet and decodes the server's answer into it (pushes on the way are skipped). */
		<T extends Packet> T send(T packet) throws IOException {
			packet.decode(send(packet.encode(), packet.command));
			assertEquals(packet.errorInfo, 0, packet.errorCode);
			return packet;
		}

		private byte[] send(byte[] packet, short command) throws IOException {
			byte[] key = "KEY_PLACEHOLDER_".getBytes(); // the frame key of XxteaFrameEncoder
			byte[] frame = XxteaFrameEncoder.encrypt(packet, key);
			out.writeInt(frame.length);
			out.write(frame);
			out.flush();
			while (true) {
				frame = new byte[in.readInt()];
				in.readFully(frame);
				byte[] reply = XxteaFrameDecoder.decrypt(frame, key);
				if ((short) ((reply[0] & 0xff) << 8 | (reply[1] & 0xff)) == command) {
					return reply;
				}
			}
		}

		void post(String text) throws IOException {
			TopicPostRequest post = new TopicPostRequest();
			post.command = Commands.TOPIC_POST;
			post.forumId = FORUM;
			post.text = text;
			send(post);
		}

		/** Comments on the topic, or answers the comment replyTo (0: none); gives the comment's id. */
		long comment(long topicId, long replyTo, String text) throws IOException {
			CommentRequest comment = new CommentRequest();
			comment.command = Commands.COMMENT;
			comment.forumId = FORUM;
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
		assertTrue(shown(id).performClick());
	}

	/** Taps a button of the latest popup window. */
	private void tapPopup(int id) {
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(id).performClick());
	}

	private static void writePicture(File file, int color) throws IOException {
		file.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/** Logs in and opens the forum tab (97); waits for the server's forum list. */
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
		click(ResourceIds.tab_config_btn);
		waitForState(11);
		tap(ResourceIds.right_btn);
		waitForState(99);
		tap(ResourceIds.setting_exit_btn);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForState(1);
		type(ResourceIds.phone_number_edit_text, phone);
		type(ResourceIds.pwd_edit_text, PASSWORD);
		click(ResourceIds.login_btn);
		waitForState(2);
	}

	@Test
	public void chooseAClassForum() {
		login(TEACHER);
		LinearLayout list = openForumTab();
		assertEquals(1, list.getChildCount());
		assertEquals("三年级一班论坛",
				((TextView) list.getChildAt(0).findViewById(ResourceIds.forum_name_tv)).getText().toString());
		assertTrue(list.getChildAt(0).findViewById(ResourceIds.forum_item_rl).performClick());
		waitForState(67);
		assertTrue(engine.getCurrentScreen() instanceof ForumTopicListScreen);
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

	/** Adds a picture to the draft from the publish screen's grid cell, through the save step (74). */
	private void addPicture(int cell, boolean camera, int color) throws IOException {
		GridView grid = shown(ResourceIds.uploadImagesGv);
		shadowOf(grid).populateItems();
		assertTrue(grid.getChildAt(cell).findViewById(ResourceIds.thumbnailIv).performClick());
		tapPopup(camera ? ResourceIds.camera_btn : ResourceIds.photos_btn);
		Intent asked = shadowOf(activity).getNextStartedActivity();
		Intent answer = null;
		if (camera) {
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
			writePicture(new File(((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), color);
		} else {
			assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
			albumPicture = new File(activity.getCacheDir(), "Album" + cell + ".jpg");
			writePicture(albumPicture, color);
			answer = new Intent().setData(Uri.parse("content://media/external/images/media/" + cell));
		}
		shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, answer);
		waitForState(74);
		tap(ResourceIds.save_btn);
		waitForState(73);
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
		tap(ResourceIds.right_btn);
		waitForState(67);
		assertEquals("发布成功", toast());

		List<Model.Topic> topics = server.topics();
		assertEquals(1, topics.size());
		assertEquals("明天春游，请带好水壶", topics.get(0).content);
		assertEquals(2, topics.get(0).images.length);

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
	}
}
