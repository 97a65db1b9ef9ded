package com.nostra13.universalimageloader.cache.disc.impl;

import com.nostra13.universalimageloader.cache.disc.LimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.log.Logger;

import java.io.File;

/**
 * Limited cache in which every file counts with its length, so the limit is a total size in bytes.
 */
public class TotalSizeLimitedDiscCache extends LimitedDiscCache {

    /**
     * @param cacheDir  Directory for file caching
     * @param maxCacheSize Max cache size in bytes
     */
    public TotalSizeLimitedDiscCache(File cacheDir, int maxCacheSize) {
        this(cacheDir, DefaultConfigurationFactory.createFileNameGenerator(), maxCacheSize);
    }

    /**
     * @param cacheDir          Directory for file caching
     * @param fileNameGenerator {@linkplain com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator Name generator}
     *                          for cached files
     * @param maxCacheSize      Max cache size in bytes
     */
    public TotalSizeLimitedDiscCache(File cacheDir, FileNameGenerator fileNameGenerator, int maxCacheSize) {
        super(cacheDir, fileNameGenerator, maxCacheSize);
        // This is only a warning: a limit below 2 Mb is still accepted and used.
        if (maxCacheSize < 2 * 1024 * 1024) { // 2 Mb
            Logger.warn("You set too small disc cache size (less than %1$d Mb)",
                    2);
        }
    }

    /**
     * The length is cast to int, so a single file over Integer.MAX_VALUE bytes would wrap to a
     * wrong size.
     */
    @Override
    protected int getSize(File file) {
        return (int) file.length();
    }
}
