package com.nostra13.universalimageloader.core.download;

import android.content.Context;

/**
 * A default implement for {@link com.nostra13.universalimageloader.core.download.ImageDownloader},
 * if you want to process something at {@link ImageDownloader},
 * you can extend this class
 *
 */
public class DefaultImageDownloader implements ImageDownloader {

    protected final int connectTimeout;
    protected final int readTimeout;
    protected final Context context;

    /**
     * @param context Context whose application context is kept
     */
    public DefaultImageDownloader(Context context) {
        // The application context is kept rather than the given one, so the downloader never holds
        // on to an Activity. A null context throws here.
        this.context = context.getApplicationContext();
        // Default timeouts in milliseconds: 5 s to connect and 20 s to read.
        this.connectTimeout = 5 * 1000;
        this.readTimeout = 20 * 1000;
    }

    /**
     * @param context        Context whose application context is kept
     * @param connectTimeout Connect timeout
     * @param readTimeout    Read timeout
     */
    public DefaultImageDownloader(Context context, int connectTimeout, int readTimeout) {
        this.context = context.getApplicationContext();
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }
}
