/*
 * Keeps key strings in a dedicated preferences file: one global server key under a fixed name, and
 * any number of secret keys, each under "key_" plus a uid or session id. Every access locks the
 * same interned literal, so saves, reads and the clear that wipes the file do not interleave
 * within the process. Reads return null when nothing is stored or the inputs are unusable.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

/**
 * 缓存服务器或网关的秘钥
 */
public class ServerKeyPrefs {

    private static final String TAG = ServerKeyPrefs.class.getSimpleName();

    public static void clearServerKey(Context context) {
        synchronized ("zenlavexServerKey") {
            SharedPreferences.Editor key = context.getSharedPreferences(
                    "sharedpreferences_key", Context.MODE_PRIVATE).edit();
            // Removes every entry in the file, the server key and all secret keys alike; apply()
            // writes to disk asynchronously, so the method returns before the write finishes.
            key.clear();
            key.apply();
        }
    }

    /**
     * 存储服务器的秘钥
     */
    public static void saveServerKey(Context context, String key) {
        LogUtil.d(TAG, "saveServerKey()");
        if (context != null) {
            synchronized ("zenlavexServerKey") {
                SharedPreferences.Editor editor = context.getSharedPreferences(
                        "sharedpreferences_key", Context.MODE_PRIVATE).edit();
                // A null key is stored as null, which removes the entry.
                editor.putString("zenlavexServerKey", key);
                editor.commit();
            }
        }
    }

    public static void saveSecretKey(Context context, String uidOrSessionId, String key) {
        LogUtil.i(TAG, "saveSecretKey()");
        // Unlike saveServerKey, empty ids or keys are ignored, so an existing secret key cannot be
        // erased through this method.
        if (context != null && !StringUtil.isEmpty(uidOrSessionId) && !StringUtil.isEmpty(key)) {
            synchronized ("zenlavexServerKey") {
                SharedPreferences.Editor editor = context.getSharedPreferences(
                        "sharedpreferences_key", Context.MODE_PRIVATE).edit();
                editor.putString(buildSecretKey(uidOrSessionId), key);
                editor.commit();
            }
        }
    }

    private static String buildSecretKey(String uidOrSessionId) {
        // Example: session id s1 gives key_s1.
        return "key_" + uidOrSessionId;
    }

    public static String getServerKey(Context context) {
        String serverKey = null;
        if (context != null) {
            synchronized ("zenlavexServerKey") {
                serverKey = context.getSharedPreferences(
                        "sharedpreferences_key", Context.MODE_PRIVATE)
                        .getString("zenlavexServerKey", null);
            }
        }
        return serverKey;
    }

    public static String getSecretKey(Context context, String uidOrSessionId) {
        String secertKey = null;
        // Each rejected input is logged separately and yields null.
        if (context == null) {
            LogUtil.e(TAG, "getSecretKey()-error.context = null");
        } else if (StringUtil.isEmpty(uidOrSessionId)) {
            LogUtil.e(TAG, "getSecretKey()-error.uidOrSessionId = null");
        } else {
            synchronized ("zenlavexServerKey") {
                secertKey = context.getSharedPreferences(
                        "sharedpreferences_key", Context.MODE_PRIVATE)
                        .getString(buildSecretKey(uidOrSessionId), null);
            }
        }
        return secertKey;
    }
}
