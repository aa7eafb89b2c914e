/*
 * Settings that ImageCache reads only while building its caches, which happens once for its shared
 * instance.
 */
package com.obnolio.xiaoxuntong.cq.cache;

import android.graphics.Bitmap;

public class CacheConfig {

    public int maxMemorySize = 5 * 1024 * 1024;

    public int maxDiskSize = 10 * 1024 * 1024;

    public Bitmap.CompressFormat compressFormat = ImageCache.compressFormat;

    public int quality = 70;

    public boolean useMemoryCache = true;

    public boolean useDiskCache = true;

    public boolean clearDiskOnStart = false;
}
