/*
 * Stores the moment the app went to the background, in whole seconds, in its own preferences file,
 * and reads it back. Reads and writes lock the same interned string literal, so they never overlap
 * within the process.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.util.LogUtil;

public class BackgroundTimePrefs {

    private static final String TAG = BackgroundTimePrefs.class.getSimpleName();

    /**
     * 保存进入后台线程的起始时间
     *
     */
    public static void saveBackgroundTime(Context context) {
        LogUtil.d(TAG, "saveStartBackgroundTime()");
        if (context != null) {
            synchronized ("HomeMateBackgroundTime") {
                SharedPreferences.Editor editor = context.getSharedPreferences(
                        "HomeMateBackgroundTime_KEY", Context.MODE_PRIVATE).edit();
                // Dividing milliseconds by 1000 truncates to whole seconds, e.g. 5999 ms is stored
                // as 5.
                editor.putLong("HomeMateBackgroundTime", System.currentTimeMillis() / 1000);
                // commit() writes synchronously, so a read right after this call sees the new
                // value.
                editor.commit();
            }
        }
    }

    /**
     * 获取进入后台线程的起始时间
     */
    public static long getBackgroundTime(Context context) {
        // With no context, and likewise with no stored value, the current time is returned, so its
        // difference from now is about zero.
        if (context == null) {
            return System.currentTimeMillis() / 1000;
        } else {
            synchronized ("HomeMateBackgroundTime") {
                return context.getSharedPreferences(
                        "HomeMateBackgroundTime_KEY", Context.MODE_PRIVATE).getLong("HomeMateBackgroundTime",
                        System.currentTimeMillis() / 1000);
            }
        }
    }
}
