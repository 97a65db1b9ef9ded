/*
 * Stores a boolean online flag per uid in "ViHome_SPF" under uid + "_online". setOnline and
 * setOffline both delegate to setOnlineStatus, writing true and false respectively.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

/**
 * <p/>
 * 在线状态缓存
 * <p/>
 */
public class LoginStatusCache {
    private static final String TAG = LoginStatusCache.class.getSimpleName();

    private static String onlineKey(String userName) {
        // e.g. uid "G1" gives key "G1_online"; the parameter is named userName but callers pass a
        // uid.
        return new StringBuilder(userName).append("_online")
                .toString();
    }

    /**
     * 在线
     *
     * @param context
     * @param uid
     */
    public static void setOnline(Context context, String uid) {
        setOnlineStatus(context, uid, true);
    }

    private static void setOnlineStatus(Context context, String uid, boolean isOnline) {
        // The log line runs before the guard, so calls ignored for a missing context or empty uid
        // still appear in the log.
        LogUtil.d(TAG, "setOnline()-" + uid + " isOnline:" + isOnline);
        if (context != null && !StringUtil.isEmpty(uid)) {
            SharedPreferences shared = context.getSharedPreferences("ViHome_SPF",
                    Context.MODE_PRIVATE);
            Editor editor = shared.edit();
            editor.putBoolean(onlineKey(uid), isOnline);
            // commit writes synchronously, so the flag is on disk when the setter returns.
            editor.commit();
        }
    }

    /**
     * 不在线
     *
     * @param context
     * @param uid
     */
    public static void setOffline(Context context, String uid) {
        setOnlineStatus(context, uid, false);
    }

}
