/*
 * LRU bitmap store that charges each entry StorageUtil.getBitmapSize instead of one per entry, so
 * the constructor size is a budget in those units.
 */
package com.obnolio.xiaoxuntong.cq.cache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

class MemoryLruCache extends LruCache<String, Bitmap> {

    final ImageCache imageCache;

    MemoryLruCache(ImageCache cache, int size) {
        super(size);
        imageCache = cache;
    }

    protected int sizeOfBitmap(String key, Bitmap bitmap) {
        return StorageUtil.getBitmapSize(bitmap);
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return sizeOfBitmap(key, bitmap);
    }

}
