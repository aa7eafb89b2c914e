package com.obnolio.xiaoxuntong.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.cq.screens.ForumTopicListScreen;
import com.obnolio.xiaoxuntong.drawable.JobTest;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.Model;

/** Jobs 39-45: the class forum. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ForumJobsTest extends JobTest {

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
