package com.obnolio.xiaoxuntong.cq.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.obnolio.xiaoxuntong.cq.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Puts the image at a URL into an ImageView: from the shared ImageCache's memory at once, else the
 * default drawable shows while a worker reads the disk cache or fetches the URL and stores the
 * bitmap in both caches. A view recycled for another URL in the meantime keeps its new request.
 */
public class ImageLoader {

    private static final ExecutorService workers = Executors.newFixedThreadPool(3);

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    // The cache key each view waits for; only the latest request of a view is shown.
    private static final Map<ImageView, String> pending = new WeakHashMap<ImageView, String>();

    private final ImageCache imageCache;

    public ImageLoader(Context context) {
        imageCache = CacheRegistry.getStore(context).getImageCache();
    }

    public void loadImage(String url, ImageView imageView, int defaultResId) {
        loadImage(url, imageView, 0, 0, defaultResId);
    }

    /**
     * With width and height above 0 the image is decoded at a power-of-two reduction that still
     * covers width x height, and cached under its own key.
     */
    public void loadImage(final String url, final ImageView imageView, final int width, final int height,
                          int defaultResId) {
        final String key = width > 0 && height > 0 ? url + "#" + width + "x" + height : url;
        Bitmap bitmap = null;
        if (url != null && url.length() > 0 && imageCache != null) {
            bitmap = imageCache.getFromMemory(key);
        }
        synchronized (pending) {
            if (bitmap != null || url == null || url.length() == 0) {
                pending.remove(imageView);
            } else {
                pending.put(imageView, key);
            }
        }
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        imageView.setImageResource(defaultResId);
        if (url == null || url.length() == 0) {
            return;
        }
        workers.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bm = imageCache != null ? imageCache.getFromDisk(key) : null;
                if (bm == null) {
                    bm = fetch(url, width, height);
                }
                if (bm != null && imageCache != null) {
                    imageCache.put(key, bm);
                }
                final Bitmap result = bm;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (pending) {
                            if (!key.equals(pending.get(imageView))) {
                                return;
                            }
                            pending.remove(imageView);
                        }
                        if (result != null) {
                            imageView.setImageBitmap(result);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap fetch(String url, int width, int height) {
        try {
            URLConnection conn = new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            InputStream in = conn.getInputStream();
            try {
                byte[] b = new byte[8192];
                int n;
                while ((n = in.read(b)) > 0) {
                    buf.write(b, 0, n);
                }
            } finally {
                in.close();
            }
            byte[] data = buf.toByteArray();
            BitmapFactory.Options opts = new BitmapFactory.Options();
            if (width > 0 && height > 0) {
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(data, 0, data.length, opts);
                int sample = 1;
                while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
                    sample *= 2;
                }
                opts.inJustDecodeBounds = false;
                opts.inSampleSize = sample;
            }
            return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        } catch (Exception e) {
            Log.error("ImageLoader", "fetch " + url + " failed: " + e);
            return null;
        }
    }
}
