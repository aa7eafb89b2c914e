package com.obnolio.xiaoxuntong.cq.cache;

/**
 * Holds the one ImageCache of the process, built by MainTabScreen.initImageCache.
 */
public class CacheStore {

    private ImageCache imageCache;

    public ImageCache getImageCache() {
        return imageCache;
    }

    public void setImageCache(ImageCache imageCache) {
        this.imageCache = imageCache;
    }
}
