package com.obnolio.xiaoxuntong.cq.cache;

import android.content.Context;

/**
 * Gives out the process-wide CacheStore, so the image cache outlives the screens that use it.
 */
public class CacheRegistry {

    private static final CacheStore store = new CacheStore();

    public static CacheStore getStore(Context context) {
        return store;
    }
}
