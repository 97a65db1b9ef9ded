package com.nostra13.universalimageloader.cache.disc.impl;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

import java.io.File;

/**
 * Disc cache without a size limit.
 *
 * @see BaseDiskCache
 */
public class UnlimitedDiscCache extends BaseDiskCache {

    /**
     * @param cacheDir Directory for file caching
     */
    public UnlimitedDiscCache(File cacheDir, FileNameGenerator fileNameGenerator) {
        // No size accounting is done here, so files are never evicted for space.
        super(cacheDir, null, fileNameGenerator);
    }

}
