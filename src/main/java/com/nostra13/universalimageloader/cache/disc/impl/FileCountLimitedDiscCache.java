package com.nostra13.universalimageloader.cache.disc.impl;

import com.nostra13.universalimageloader.cache.disc.LimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

import java.io.File;

/**
 * Limited cache in which every file counts as one, so the limit is a file count.
 */
public class FileCountLimitedDiscCache extends LimitedDiscCache {

    /**
     * @param cacheDir  Directory for file caching
     * @param maxFileCount    Maximum file count in directory
     */
    public FileCountLimitedDiscCache(File cacheDir, FileNameGenerator fileNameGenerator, int maxFileCount) {
        super(cacheDir, fileNameGenerator, maxFileCount);
    }

    /**
     * Each file adds one to the total, so the inherited size limit counts files rather than bytes.
     */
    @Override
    protected int getSize(File file) {
        return 1;
    }

}
