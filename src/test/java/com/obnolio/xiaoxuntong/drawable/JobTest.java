package com.obnolio.xiaoxuntong.drawable;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;


import com.obnolio.protocol.Packet;
import com.obnolio.xiaoxuntong.cq.net.XxteaFrameDecoder;
import com.obnolio.xiaoxuntong.cq.net.XxteaFrameEncoder;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import net.sqlcipher.database.SQLiteDatabase;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * A job as a user does it: the server replacement runs on this machine, the
 * app starts from Microschool with its message service really bound, and the test clicks and
 * types on the screens the engine shows. Background replies reach the main looper, whose clock
 * moves on while a test waits, so the app's delayed tasks run too.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
	/** seed accounts (stubs/server/seed.json), password 123456 */
	protected static final String TEACHER = "13800000001", TEACHER2 = "13800000004",
			PARENT = "13800000002", PARENT2 = "13800000003", PASSWORD = "123456";

	/** the app's singletons that keep a user, a database or screens from one test to the next */
	private static final String[] SINGLETONS = { "drawable.AppSession", "cq.database.DatabaseHelper",
			"cq.contact.ContactCache", "cq.contact.UserDirectoryManager", "cq.contact.UrlInfoManager",
			"chat.message.MessageManager", "chat.message.ComposeManager", "chat.message.NewContactNoticeDao",
			"chat.message.SyncSessionStore", "chat.message.FavoriteManager", "cq.setting.GeneralSettings",
			"cq.setting.PrivacySettings", "cq.setting.RechargeSettings", "cq.setting.TeachInfoManager",
			"cq.setting.VersionInfoManager", "cq.setting.SettingsStore", "cq.setting.SettingManager",
			"cq.forum.ForumDao", "cq.forum.ForumStore", "cq.forum.ForumState", "cq.forum.ForumListState",
			"cq.forum.ForumFilterHolder", "cq.forum.ForumNoticeCommentDao", "cq.forum.ForumTopicNoticeDao",
			"cq.forum.ReplyManager", "cq.forum.ImageDraft", "cq.cache.ImageCache" };

	protected StubServer server;
	protected ActivityController<Microschool> controller;
	protected Microschool activity;
	protected AppSession engine;

	@BeforeClass
	public static void bindRealService() {
		System.setProperty("robolectric.bindRealServices", "true");
	}

	@AfterClass
	public static void unbind() {
		System.clearProperty("robolectric.bindRealServices");
	}

	@Before
	public void startServer() throws Exception {
		resetSingletons();
		// Robolectric's native graphics fill their JNI class table on first use, and crash when
		// several threads (the image loader's workers) come first at once: the main thread goes first
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
		// the device: a storage card, and a media store for the camera and the album
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY);
		albumPicture = null;
		server = startServer(0);
	}

	/** the picture the album answers with, through the media store */
	protected static File albumPicture;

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
			if (albumPicture != null) {
				c.addRow(new Object[] { albumPicture.getPath() });
			}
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

	/** Writes a packet to a connection of the server replacement, framed as the app frames it. */
	public static void writePacket(DataOutputStream out, Packet packet) throws IOException {
		byte[] frame = XxteaFrameEncoder.encrypt(packet.encode(), FRAME_KEY);
		out.writeInt(frame.length);
		out.write(frame);
		out.flush();
	}

	/** Reads the next packet the server replacement sent on a connection. */
	public static byte[] readPacket(DataInputStream in) throws IOException {
		byte[] frame = new byte[in.readInt()];
		in.readFully(frame);
		return XxteaFrameDecoder.decrypt(frame, FRAME_KEY);
	}

	/** the frame key of XxteaFrameEncoder/XxteaFrameDecoder */
	private static final byte[] FRAME_KEY = "KEY_PLACEHOLDER_".getBytes();

	/** A picture of one colour, as a camera or the album leaves it. */
	protected static void writePicture(File file, int color) throws IOException {
		file.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			assertTrue(b.compress(Bitmap.CompressFormat.JPEG, 90, out));
		}
	}

	/**
	 * Forgets what the app keeps in memory, as when its process ends: the singletons, their
	 * handles on the database (else the next test starts with the last one's data) and the
	 * verify-code countdown the screens share.
	 */
	public static void resetSingletons() throws Exception {
		for (String name : SINGLETONS) {
			Class<?> type = Class.forName("com.obnolio.xiaoxuntong." + name);
			for (Field field : type.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
						&& (field.getType() == type || field.getType() == SQLiteDatabase.class)) {
					field.setAccessible(true);
					field.set(null, null);
				}
			}
		}
		BaseFragment.verifyCodeTime = BaseFragment.VERIFY_CODE_TIME;
	}

	/**
	 * Starts the server replacement on a free port (or the given one) and points the app's
	 * settings (the Microschool meta-data server_port, http_base, ad_url, app_list_url) at it, so
	 * that test runs on one machine don't meet.
	 */
	public static StubServer startServer(int tcpPort) throws java.io.IOException {
		return startServer(tcpPort, null);
	}

	/** The same, with a seed file of the test's own (null: the default seed). */
	public static StubServer startServer(int tcpPort, String seedFile) throws java.io.IOException {
		StubServer server = StubServer.start(tcpPort, 0, seedFile);
		microschoolMetaData().putInt("server_port", server.tcpPort());
		microschoolMetaData().putString("http_base", server.httpBase());
		microschoolMetaData().putString("ad_url", server.httpBase() + "/ad");
		microschoolMetaData().putString("app_list_url", server.httpBase() + "/platform/rapp.json");
		return server;
	}

	private static android.os.Bundle microschoolMetaData() {
		PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
		for (ActivityInfo a : info.activities) {
			if (a.name.endsWith(".Microschool")) {
				return a.metaData;
			}
		}
		throw new AssertionError("no Microschool in the manifest");
	}

	@After
	public void stopAll() {
		if (controller != null) {
			// the service logs out and leaves the server (AppSession.exit would end the JVM)
			if (engine.messageService != null) {
				engine.stopService();
			}
			controller.pause().stop().destroy();
		}
		server.stop();
	}

	/** Starts the teacher or parent build (the activity's "version" meta-data). */
	protected void start(String version) {
		microschoolMetaData().putString("version", version);
		controller = Robolectric.buildActivity(Microschool.class).setup();
		activity = controller.get();
		engine = AppSession.getInstance();
	}

	/** Starts the build of that account's role and logs in on the login screen; ends on the message tab. */
	protected void login(String phone) {
		start(phone.equals(TEACHER) || phone.equals(TEACHER2) ? "teacher" : "parent");
		waitForState(1);
		type(ResourceIds.phone_number_edit_text, phone);
		type(ResourceIds.pwd_edit_text, PASSWORD);
		click(ResourceIds.login_btn);
		waitForState(2);
	}

	/** Lets the app run (main looper and its clock, replies from the server) until the condition holds. */
	protected void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("waited in vain for " + what + " (state " + engine.getCurrentState() + ")");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected void waitForState(int state) {
		waitFor("state " + state, () -> engine.getCurrentState() == state);
	}

	/** A view of what the activity shows now (the current screens and bars). */
	@SuppressWarnings("unchecked")
	protected <T extends View> T view(int id) {
		shadowOf(Looper.getMainLooper()).idle();
		View v = activity.findViewById(id);
		assertTrue("no view " + activity.getResources().getResourceEntryName(id) + " shown", v != null);
		return (T) v;
	}

	protected void click(int id) {
		click(view(id));
	}

	/** Clicks a view as a finger can: one that is shown and has a width and a height. */
	protected void click(View v) {
		if (!v.isShown() || v.getWidth() == 0 || v.getHeight() == 0) {
			fail(v + " not shown or 0 px wide or high (" + v.getWidth() + "x" + v.getHeight() + ")");
		}
		assertTrue(v.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** From the message tab: the Myself tab, then its settings button. */
	protected void openSettings() {
		click(ResourceIds.tab_config_btn);
		waitForState(11);
		click(ResourceIds.right_btn);
		waitForState(99);
	}

	protected void type(int id, String text) {
		TextView field = view(id);
		field.setText(text);
	}

	protected String toast() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}
}
