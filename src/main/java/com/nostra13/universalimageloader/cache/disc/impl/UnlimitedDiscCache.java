package com.nostra13.universalimageloader.cache.disc.impl;

import com.nostra13.universalimageloader.cache.disc.BaseDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

import java.io.File;

/**
 * Disc cache without a size limit.
 *
 * @see BaseDiscCache
 */
public class UnlimitedDiscCache extends BaseDiscCache {

    /**
     * @param cacheDir Directory for file caching
     */
    public UnlimitedDiscCache(File cacheDir, FileNameGenerator fileNameGenerator) {
        // No size accounting is done here, so files are never evicted for space.
        super(cacheDir, fileNameGenerator);
    }

}
