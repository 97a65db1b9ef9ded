/*
 * Chooses a directory on each call: the app's external files directory when shared storage is
 * mounted and that directory is available, and the internal files directory otherwise. The single
 * instance is created lazily under the class lock.
 */
package com.zenlavex.homemate.b;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 应用的存储目录：共享存储可写时用应用的外部目录，否则用内部目录
 */
public class AppStorage {
    private static AppStorage sInstance;

    public static synchronized AppStorage getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AppStorage();
        }
        return sInstance;
    }

    public String getStoragePath(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalFilesDir(null);
        }
        // getExternalFilesDir can return null even while storage is mounted, so this fallback also
        // covers that case.
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }
}
