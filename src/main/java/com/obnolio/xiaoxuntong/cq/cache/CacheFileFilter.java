/*
 * Accepts names starting with "cache_"; the directory argument is not consulted.
 */
package com.obnolio.xiaoxuntong.cq.cache;

import java.io.File;
import java.io.FilenameFilter;

class CacheFileFilter implements FilenameFilter {
    @Override
    public boolean accept(File dir, String filename) {
        return filename.startsWith("cache_");
    }
}
