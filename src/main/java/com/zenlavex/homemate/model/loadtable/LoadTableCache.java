/*
 * Persists, per user, the latest update time reached for each table, so a later load can ask only
 * for newer rows. Each uid gets its own SharedPreferences file and each table one long entry in
 * it. Reads fall back to -1, and clearing wipes the whole file for that uid.
 */
package com.zenlavex.homemate.model.loadtable;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

/**
 * @ClassName LoadTableCache
 */
public class LoadTableCache {
    private static final String TAG = LoadTableCache.class.getSimpleName();

    /**
     * 保存Table最近更新时间。
     *
     * @param context           Context
     * @param uid               Uid
     * @param tableName         Table Name
     * @param latestUpdateTime latestUpdateTime latest update time.
     */
    public static void saveLatestUpdateTime(Context context, String uid, String tableName, long latestUpdateTime) {
        LogUtil.d(TAG, "saveTableLatestUpdateTime()-" + uid + "用户下" + tableName + "'s latestUpdateTime is " + latestUpdateTime + "s");
        // Empty table names are ignored. The write uses commit(), which blocks until the value is
        // stored, and any exception, including one from a null context, is only printed.
        if (!TextUtils.isEmpty(tableName)) {
            try {
                SharedPreferences.Editor editor = context.getSharedPreferences(getCacheName(uid), 0).edit();
                editor.putLong(getCacheKey(uid, tableName), latestUpdateTime);
                editor.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 从缓存中获取Table最近更新时间。
     *
     * @param context   Context
     * @param uid       Uid
     * @param tableName Table Name
     */
    public static long getLatestUpdateTime(Context context, String uid, String tableName) {
        // -1 is returned for a null context, an empty table name, an absent entry or a failed
        // read; TableLoader.load clamps it to 0.
        long latestUpdateTime = -1;
        if (context != null && !TextUtils.isEmpty(tableName)) {
            try {
                SharedPreferences preferences = context.getSharedPreferences(getCacheName(uid), 0);
                latestUpdateTime = preferences.getLong(getCacheKey(uid, tableName), -1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return latestUpdateTime;
    }

    private static String getCacheName(String uid) {
        return "HomeMate_LoadTable_cache_" + uid;
    }

    private static String getCacheKey(String uid, String tableName) {
        // The key repeats the uid prefix although the file is already per uid: uid "u" and table
        // "t" give file "HomeMate_LoadTable_cache_u" and key "HomeMate_LoadTable_cache_u_t".
        return "HomeMate_LoadTable_cache_" + uid + '_' + tableName;
    }

    /**
     * 清除本地表加载缓存。缓存名为：HomeMate_LoadTable_cache_{@code uid}
     *
     * @param context Context
     * @param uid     uid
     */
    public static void clearCache(Context context, String uid) {
        // Unlike saving and reading, which check only the table name, clearing checks the uid, so
        // an empty uid clears nothing.
        if (!StringUtil.isEmpty(uid)) {
            try {
                SharedPreferences.Editor editor = context.getSharedPreferences(getCacheName(uid), 0).edit();
                editor.clear();
                editor.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
