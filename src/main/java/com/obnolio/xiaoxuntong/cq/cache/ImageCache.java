/*
 * Keeps one process-wide, two-level bitmap cache: an in-memory LRU and a disk cache, each built
 * only if its CacheConfig flag is set. Lookups are split, so callers try getFromMemory first and
 * then getFromDisk. A disk hit is not copied into memory here. A caller that wants that must call
 * put, which fills the memory level and skips the disk save because the key is already there.
 */
package com.obnolio.xiaoxuntong.cq.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.LruCache;

import com.obnolio.xiaoxuntong.cq.util.Log;

import java.io.File;

public class ImageCache {

    private DiskCache diskCache;

    private LruCache<String, Bitmap> memoryCache;

    private static ImageCache instance = null;

    // 图片压缩格式
    static final Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;

    private ImageCache(Context ctx, CacheConfig cacheParams) {
        initCaches(ctx, cacheParams);
    }

    /**
     * The first call's config wins; later calls return the existing instance and ignore their
     * arguments.
     */
    public static ImageCache getInstance(Context ctx, CacheConfig cacheConfig) {
        if (instance == null) {
            instance = new ImageCache(ctx, cacheConfig);
        }
        return instance;
    }

    public static ImageCache getInstance(FragmentActivity act, CacheConfig cacheParams) {
        if (instance == null) {
            instance = new ImageCache(act, cacheParams);
        }

        return instance;
    }

    /**
     * A disabled level leaves its field null, and every accessor below checks for null before use.
     */
    private void initCaches(Context context, CacheConfig cacheParams) {
        final File cacheDir = DiskCache.getCacheDir(context);

        if (cacheParams.useDiskCache) {
            diskCache = DiskCache.open(context, cacheDir, cacheParams.maxDiskSize);
            diskCache.setCompression(cacheParams.compressFormat, cacheParams.quality);
            if (cacheParams.clearDiskOnStart) {
                diskCache.clear();
            }
        }

        if (cacheParams.useMemoryCache) {
            memoryCache = new MemoryLruCache(this, cacheParams.maxMemorySize);
        }

    }

    public Bitmap getFromMemory(String cacheKey) {
        if (memoryCache != null) {
            final Bitmap memBitmap = memoryCache.get(cacheKey);
            if (memBitmap != null) {
                Log.info("ImageCache", "Memory cache hit");
                return memBitmap;
            }
        }
        return null;
    }

    public void put(String imageUrl, Bitmap bitmap) {

        // A null key or bitmap makes this a no-op.
        if (imageUrl != null && bitmap != null) {
            // Present entries are never replaced: a second put with the same key but another
            // bitmap is ignored at each level.
            if (memoryCache != null && memoryCache.get(imageUrl) == null) {
                memoryCache.put(imageUrl, bitmap);
            }

            if (diskCache != null && !diskCache.contains(imageUrl)) {
                diskCache.save(imageUrl, bitmap);
            }
        }
    }

    public Bitmap getFromDisk(String imageUrl) {
        return diskCache != null ? diskCache.load(imageUrl) : null;
    }

}
