/*
 * Keeps a wrapped ImageDownloader in a final field assigned by the constructor; nothing else is
 * defined here.
 */
package com.nostra13.universalimageloader.core.download;

/**
 * Image downloader that wraps another downloader.
 *
 */
public class ThrottledImageDownloader implements ImageDownloader {
    private final ImageDownloader imageDownloader;

    public ThrottledImageDownloader(final ImageDownloader imageDownloader) {
        this.imageDownloader = imageDownloader;
    }
}
