package com.obnolio.xiaoxuntong.cq.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class StorageUtil {

    /**
     * Bytes held by the bitmap's pixels; the weight of an entry in the memory cache.
     */
    public static int getBitmapSize(Bitmap bitmap) {
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * Bytes free for this app on the volume holding path. The path must exist.
     */
    public static long getAvailableBytes(File path) {
        return path.getUsableSpace();
    }

    /**
     * The per-app memory class in megabytes.
     */
    public static int getMemoryClass(Context context) {
        return ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
    }
}
