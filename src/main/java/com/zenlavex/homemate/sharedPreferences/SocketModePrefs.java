/*
 * Stores each gateway's socket connection mode as an int in ViHome_SPF, under a key from getKey
 * inherited from GatewaySocketModeCache. A missing entry, null context or empty gateway id reads
 * as mode 1, and isSocketModeOff is true only for a stored 0. Reads and writes lock the interned
 * "ViHome_SPF" literal.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.searchgateway.data.GatewaySocketModeCache;

public class SocketModePrefs extends GatewaySocketModeCache {
    private static final String TAG = SocketModePrefs.class.getSimpleName();

    /**
     * 获取指定网关的Socket连接模式
     */
    public static int getSocketMode(Context context, String gatewayId) {
        int mode = 1;
        if (context != null && !StringUtil.isEmpty(gatewayId)) {
            synchronized ("ViHome_SPF") {
                SharedPreferences spf = context.getSharedPreferences(
                        "ViHome_SPF", Context.MODE_PRIVATE);
                String key = getKey(gatewayId);
                mode = spf.getInt(key, 1);
            }
        } else {
            LogUtil.e(TAG, "getSocketMode()-context:" + context + ",uid:"
                    + gatewayId + ",mode:1");
        }
        return mode;
    }

    /**
     * 保存指定网关的Socket连接模式
     */
    public static void saveSocketMode(Context context, String gatewayId,
                                      int mode) {
        // Only the save falls back to ViHomeApplication.getInstance() as context; the reads have
        // no fallback.
        if (context == null) {
            // 尝试获取Application的上下文
            context = ViHomeApplication.getInstance();
        }
        if (context != null && !StringUtil.isEmpty(gatewayId)) {
            LogUtil.d(TAG, "saveSocketMode()-Set " + gatewayId + " socketMode to " + mode);
            synchronized ("ViHome_SPF") {
                SharedPreferences sp = context.getSharedPreferences(
                        "ViHome_SPF", Context.MODE_PRIVATE);
                // apply() updates the in-memory value at once and writes to disk later, so a
                // following getSocketMode in this process already sees the new mode.
                sp.edit().putInt(getKey(gatewayId), mode).apply();
            }
        }

    }

    /**
     * 当前的网关状态是否是离线状态
     */
    public static boolean isSocketModeOff(Context context, String gatewayId) {
        boolean isSocketModeOff = false;
        if (context != null && !StringUtil.isEmpty(gatewayId)) {
            synchronized ("ViHome_SPF") {
                if (context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE)
                        .getInt(getKey(gatewayId), 1) == 0) {
                    isSocketModeOff = true;
                }
            }
        }
        return isSocketModeOff;
    }

}
