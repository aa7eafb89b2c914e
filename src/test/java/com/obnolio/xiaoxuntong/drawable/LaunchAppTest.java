package com.obnolio.xiaoxuntong.drawable;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): boots the manifest's launcher activity as a device would, against
 * the server named by the manifest (the server replacement when it runs), lets it run for
 * -Dlaunch.seconds (8) and writes what it shows to target/launch: view-tree.txt and launcher.png.
 * -Dlaunch.version=teacher|parent picks the build (default: the manifest's).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchAppTest {

	@Test
	public void launch() throws Exception {
		System.setProperty("robolectric.bindRealServices", "true");
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(launch, 0);
		assertNotNull("no MAIN/LAUNCHER activity in the manifest", ri);
		String version = System.getProperty("launch.version", "");
		for (ActivityInfo a : shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(ri.activityInfo.packageName).activities) {
			if (!version.isEmpty() && a.name.equals(ri.activityInfo.name)) {
				a.metaData.putString("version", version);
			}
		}
		launch.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(ri.activityInfo.name);
		Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
		long end = System.currentTimeMillis() + 1000L * Integer.getInteger("launch.seconds", 8);
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();

		File dir = new File(System.getProperty("launch.out", "target/launch"));
		dir.mkdirs();
		View root = activity.getWindow().getDecorView();
		StringBuilder tree = new StringBuilder("launcher: " + ri.activityInfo.name + ", state "
				+ AppSession.getInstance().getCurrentState() + "\n");
		dump(root, 0, activity.getResources(), tree);
		try (PrintWriter w = new PrintWriter(new File(dir, "view-tree.txt"), StandardCharsets.UTF_8)) {
			w.print(tree);
		}
		System.out.print(tree);
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		try (OutputStream os = new FileOutputStream(new File(dir, "launcher.png"))) {
			assertTrue(bmp.compress(Bitmap.CompressFormat.PNG, 100, os));
		}
		if (AppSession.getInstance().messageService != null) {
			AppSession.getInstance().stopService();
		}
		System.clearProperty("robolectric.bindRealServices");
	}

	private static void dump(View v, int depth, Resources res, StringBuilder out) {
		if (v.getVisibility() == View.GONE) {
			return;
		}
		out.append("  ".repeat(depth)).append(v.getClass().getName());
		if (v.getId() > 0) {
			try {
				out.append(" id=").append(res.getResourceEntryName(v.getId()));
			} catch (Resources.NotFoundException e) {
				out.append(" id=0x").append(Integer.toHexString(v.getId()));
			}
		}
		out.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ')
				.append(v.getWidth()).append('x').append(v.getHeight()).append(']');
		if (v.getVisibility() != View.VISIBLE) {
			out.append(" INVISIBLE");
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append(" text=\"").append(((TextView) v).getText()).append('"');
		}
		out.append('\n');
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				dump(((ViewGroup) v).getChildAt(i), depth + 1, res, out);
			}
		}
	}
}
