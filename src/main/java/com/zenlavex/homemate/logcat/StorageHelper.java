/*
 * isStorageAvailable is true only when the external storage state equals MEDIA_MOUNTED.
 * getStoragePath returns the absolute path of the external storage directory.
 */
package com.zenlavex.homemate.logcat;

import android.os.Environment;

/**
 * 共享存储是否可用及其路径
 */
class StorageHelper {

    static boolean isStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    static String getStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
