package com.obnolio.xiaoxuntong.cq.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obnolio.xiaoxuntong.cq.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Comparator;

/**
 * One file per key, named "cache_" + the URL-encoded key. After each save the oldest files are
 * removed until the total size fits maxBytes.
 */
public class DiskCache {

    private static final String PREFIX = "cache_";

    private final File dir;

    private final int maxBytes;

    private Bitmap.CompressFormat format = ImageCache.compressFormat;

    private int quality = 70;

    private DiskCache(File dir, int maxBytes) {
        this.dir = dir;
        this.maxBytes = maxBytes;
    }

    public static File getCacheDir(Context context) {
        return new File(context.getCacheDir(), "images");
    }

    public static DiskCache open(Context context, File dir, int maxBytes) {
        dir.mkdirs();
        return new DiskCache(dir, maxBytes);
    }

    public void setCompression(Bitmap.CompressFormat format, int quality) {
        this.format = format;
        this.quality = quality;
    }

    private File fileFor(String key) {
        try {
            return new File(dir, PREFIX + URLEncoder.encode(key, "UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean contains(String key) {
        return fileFor(key).exists();
    }

    public synchronized void save(String key, Bitmap bitmap) {
        File file = fileFor(key);
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(format, quality, out);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            Log.error("DiskCache", "save failed: " + e);
            file.delete();
            return;
        }
        trim();
    }

    public Bitmap load(String key) {
        File file = fileFor(key);
        if (!file.exists()) {
            return null;
        }
        file.setLastModified(System.currentTimeMillis());
        return BitmapFactory.decodeFile(file.getPath());
    }

    public synchronized void clear() {
        File[] files = dir.listFiles(new CacheFileFilter());
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    /**
     * Drops the least recently used files (by modification time) while the total exceeds maxBytes.
     */
    private void trim() {
        File[] files = dir.listFiles(new CacheFileFilter());
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (int i = 0; i < files.length && total > maxBytes; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }
}
