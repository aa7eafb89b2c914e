package com.obnolio.xiaoxuntong.cq.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.obnolio.xiaoxuntong.drawable.DrawableResources;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** ImageLoader through the shared ImageCache: memory hit, disk hit, and a miss fetched from its URL. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {

	private Context ctx;
	private ImageCache cache;

	@Before
	public void freshCache() throws Exception {
		ctx = RuntimeEnvironment.getApplication();
		// the cache is a process singleton; each test builds its own on this test's cache dir
		Field f = ImageCache.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
		cache = ImageCache.getInstance(ctx, new CacheConfig());
		CacheRegistry.getStore(ctx).setImageCache(cache);
	}

	private static Bitmap red(int size) {
		Bitmap bm = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		bm.eraseColor(Color.RED);
		return bm;
	}

	/** Runs the main looper until the view shows a bitmap in place of the default drawable. */
	private static Bitmap awaitBitmap(ImageView view) throws InterruptedException {
		Drawable placeholder = view.getDrawable();
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Drawable d = view.getDrawable();
			if (d != placeholder && d instanceof BitmapDrawable) {
				return ((BitmapDrawable) d).getBitmap();
			}
			Thread.sleep(10);
		}
		throw new AssertionError("no bitmap shown");
	}

	@Test
	public void memoryHitShowsAtOnce() {
		Bitmap bm = red(8);
		cache.put("http://localhost/none/mem.png", bm);
		ImageView view = new ImageView(ctx);
		new ImageLoader(ctx).loadImage("http://localhost/none/mem.png", view, DrawableResources.image_default);
		assertSame(bm, ((BitmapDrawable) view.getDrawable()).getBitmap());
	}

	@Test
	public void diskHitWithoutFetching() throws Exception {
		String url = "file:///nonexistent/disk.png";
		DiskCache.open(ctx, DiskCache.getCacheDir(ctx), 1 << 20).save(url, red(8));
		ImageView view = new ImageView(ctx);
		new ImageLoader(ctx).loadImage(url, view, DrawableResources.image_default);
		Bitmap shown = awaitBitmap(view);
		assertEquals(8, shown.getWidth());
		assertNotNull(cache.getFromMemory(url));
	}

	@Test
	public void missFetchesScalesAndStores() throws Exception {
		File png = new File(ctx.getFilesDir(), "big.png");
		FileOutputStream out = new FileOutputStream(png);
		red(100).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		String url = png.toURI().toString();

		ImageView view = new ImageView(ctx);
		new ImageLoader(ctx).loadImage(url, view, 20, 20, DrawableResources.image_default);
		assertEquals(DrawableResources.image_default, shadowOf(view.getDrawable()).getCreatedFromResId());

		Bitmap shown = awaitBitmap(view);
		// 100 px halved while it still covers 20 px: 25 px
		assertEquals(25, shown.getWidth());
		assertEquals(Color.RED, shown.getPixel(3, 3));
		assertTrue(cache.getFromDisk(url + "#20x20") != null);
	}
}
