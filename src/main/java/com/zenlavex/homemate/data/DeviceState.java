/*
 * Stores one int state per uid in a private SharedPreferences file, where a uid that was never
 * written reads as 0.
 */
package com.zenlavex.homemate.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 设备的连接状态：0局域网，1经服务器
 */
public class DeviceState {
    private static final String NAME = "zenlavex_homemate_device_state";

    public static int getState(Context context, String uid) {
        if (context == null || uid == null) {
            // A null context or null uid reads as 0, the same result as a uid that was never
            // stored.
            return 0;
        }
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getInt(uid, 0);
    }

    public static void setState(Context context, String uid, int state) {
        if (context != null && uid != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit();
            editor.putInt(uid, state);
            // commit writes synchronously, so the value is saved by the time setState returns.
            editor.commit();
        }
    }
}
