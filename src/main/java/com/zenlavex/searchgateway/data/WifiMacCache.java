/*
 * Stores and reads one Wi-Fi MAC string per gateway uid in the HomeMate_Gateway_WIFI_MAC
 * preferences, under the key gatewayCache_wifi_mac_ followed by the uid.
 */
package com.zenlavex.searchgateway.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class WifiMacCache {
    private static final String NAME = "HomeMate_Gateway_WIFI_MAC";

    private static String getWifiMacKey(String uid) {
        return "gatewayCache_wifi_mac_" + uid;
    }

    public static void saveGatewayWifiMac(Context context, String uid, String wifiMac) {
        // A null context, empty uid or empty MAC skips the save, so an existing value is never
        // replaced by an empty one.
        if (context != null && !TextUtils.isEmpty(uid) && !TextUtils.isEmpty(wifiMac)) {
            SharedPreferences sp = context.getSharedPreferences(NAME,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(getWifiMacKey(uid), wifiMac);
            editor.commit();
        }
    }

    public static String getGatewayWifiMac(Context context, String uid) {
        String result = null;
        if (context != null && !TextUtils.isEmpty(uid)) {
            SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
            String key = getWifiMacKey(uid);
            // Null means nothing was saved for this uid, or the inputs were null or empty.
            result = sp.getString(key, null);
        }
        return result;
    }
}
