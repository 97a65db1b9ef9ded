/*
 * Tracks the time of the latest data update in a dedicated preferences file, per gateway id or for
 * the current user. In reset and read, the target ids "" and "server" map to the id from
 * UserCache.getCurrentUserId. Times are stored in milliseconds, and getUpdateTime returns seconds.
 * 0 stands for no known update time: reset writes it and a missing key reads as it.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.util.DateUtil;
import com.zenlavex.homemate.util.LogUtil;

public class UpdateTimePrefs {
    private static final String TAG = UpdateTimePrefs.class.getSimpleName();


    private static String buildUpdateTimeKey(String uid) {
        return "updateTime_" + uid;
    }

    public static void clearUpdateTimes(Context context) {
        if (context != null) {
            // Clears every stored update time, for gateways and users alike.
            SharedPreferences.Editor editor = context.getSharedPreferences(
                    "zenlavex_homemate_updatetime", Context.MODE_PRIVATE)
                    .edit();
            editor.clear();
            editor.commit();
        }
    }

    /**
     * 重置指定对象的更新时间
     * @param targetId 目标对象id,用于区分是网关还是服务器
     */
    public static void resetUpdateTime(Context context, String targetId) {
        if (context != null && targetId != null) {
            String saveKey = targetId;
            // Example: "server" with current user u1 resets updateTime_u1, while gateway id gw2
            // resets updateTime_gw2.
            if("".equals(targetId) || "server".equals(targetId)){
                saveKey = UserCache.getCurrentUserId(context);
            }
            LogUtil.e(TAG, "resetUpdateTime()-saveKey:" + saveKey);
            SharedPreferences.Editor editor = context.getSharedPreferences("zenlavex_homemate_updatetime",
                    Context.MODE_PRIVATE).edit();
            // Writing 0 reads back the same as a missing key, since reads default to 0.
            editor.putLong(buildUpdateTimeKey(saveKey), 0);
            editor.commit();
        }
    }

    public static void saveUpdateTime2(Context context, String targetId,
                                       long minTime) {
        LogUtil.d(TAG, "saveUpdateTime()-" + targetId + "'s latest time is "
                + minTime + "[" + DateUtil.millisecondToDateString(minTime)
                + "]");
        if (targetId != null) {
            // Unlike resetUpdateTime, there is no context null check and no "server" mapping, so
            // saving under "server" writes a key that getUpdateTime never reads.
            SharedPreferences.Editor editor = context.getSharedPreferences("zenlavex_homemate_updatetime",
                    Context.MODE_PRIVATE).edit();
            // minTime is taken as milliseconds: getUpdateTime divides it by 1000 and the log
            // formats it as a millisecond date.
            String key = buildUpdateTimeKey(targetId);
            editor.putLong(key, minTime);
            editor.commit();
        }
    }

    /**
     * @return 秒
     */
    public static long getUpdateTime(Context context, String targetId) {
        long result = 0L;
        if (targetId != null) {
            String saveKey = targetId;
            if("".equals(targetId) || "server".equals(targetId)){
                saveKey = UserCache.getCurrentUserId(context);
            }
            long time = context.getSharedPreferences("zenlavex_homemate_updatetime",
                    Context.MODE_PRIVATE).getLong(buildUpdateTimeKey(saveKey), 0L);
            String minTimeStr = DateUtil.millisecondToDateString(time);
            // Integer division truncates: 1,234,999 ms gives 1234 seconds.
            result = time / 1000;
            LogUtil.d(TAG, "getUpdateTime()-get " + saveKey + "'s latest time is "
                    + result + "[" + minTimeStr + "],minTime:0");
        }
        return result;
    }

}
