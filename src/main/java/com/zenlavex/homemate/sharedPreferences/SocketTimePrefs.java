/*
 * Records per-gateway heartbeat times in milliseconds in a dedicated preferences file, always
 * through the application context, with reads and writes locked on the interned "lock" literal.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.util.StringUtil;

public class SocketTimePrefs {

    /**
     * 保存当前网关的心跳时间
     */
    public static void saveCurrentSocketTime(String gwID) {
        saveSocketTime(gwID, System.currentTimeMillis());
    }

    public static void saveSocketTime(String gwID, long currentTime) {
        Context context = ViHomeApplication.getAppContext();
        if (context != null && !StringUtil.isEmpty(gwID)) {
            // Any exception while editing or committing is caught and printed, so callers never
            // see a failure; a missing context or empty gateway id skips the write.
            try {
                synchronized ("lock") {
                    SharedPreferences.Editor editor = context.getSharedPreferences(
                            "HomeMate_Socket_Cache", Context.MODE_PRIVATE).edit();
                    editor.putLong(buildSocketTimeKey(gwID), currentTime);
                    editor.commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static long getSocketTime(String gwID) {
        // -1 means no time is known: it is returned both for a missing key and when the context or
        // id is unavailable.
        long socketTime = -1;
        Context context = ViHomeApplication.getAppContext();
        if (context != null && !StringUtil.isEmpty(gwID)) {
            synchronized ("lock") {
                socketTime = context.getSharedPreferences(
                        "HomeMate_Socket_Cache", Context.MODE_PRIVATE).getLong(buildSocketTimeKey(gwID), -1);
            }
        }
        return socketTime;
    }

    private static String buildSocketTimeKey(String gwId) {
        // Example: gateway id gw1 gives SOCKET_TIME_HOST_gw1.
        return "SOCKET_TIME_HOST_" + gwId;
    }
}
