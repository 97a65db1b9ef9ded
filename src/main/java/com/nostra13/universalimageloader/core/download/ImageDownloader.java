package com.nostra13.universalimageloader.core.download;

/**
 * Common type of the image downloaders.
 */
public interface ImageDownloader {
}
