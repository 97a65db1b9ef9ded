// Stand-in for the EZVIZ camera SDK (not served): only the members the app calls.
package com.videogo.util;

import android.content.Context;
import android.media.MediaScannerConnection;

public class MediaScanner {
    private final Context context;

    public MediaScanner(Context context) {
        this.context = context;
    }

    /** Adds a saved picture or video to the media store; type is the file kind ("jpg", "mp4"). */
    public void scanFile(String path, String type) {
        String mime = "jpg".equals(type) ? "image/jpeg" : "video/" + type;
        MediaScannerConnection.scanFile(context, new String[] { path }, new String[] { mime }, null);
    }
}
