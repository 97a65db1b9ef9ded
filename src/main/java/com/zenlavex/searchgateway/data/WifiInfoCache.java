/*
 * Looks up the SSID stored for a gateway in a private SharedPreferences file, keyed by its uid; a
 * null context, an empty uid or no stored entry gives null.
 */
package com.zenlavex.searchgateway.data;

import android.content.Context;
import android.text.TextUtils;

/**
 * 网关所在wifi的SSID缓存
 */
public class WifiInfoCache {
    private static final String NAME = "HomeMate_Gateway_WIFI_INFO";

    public static String getGatewayWifiSSID(Context context, String uid) {
        if (context == null || TextUtils.isEmpty(uid)) {
            return null;
        }
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString("gatewayCache_wifi_ssid_" + uid, null);
    }
}
