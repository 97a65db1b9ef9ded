/*
 * Looks up the Wi-Fi MAC stored for a uid by delegating to WifiMacCache.
 */
package com.zenlavex.homemate.data;

import android.content.Context;

import com.zenlavex.searchgateway.data.WifiMacCache;

/**
 * 设备上次在局域网被搜到时手机所连路由的BSSID
 */
public class DeviceRoute {

    public static String getRoute(Context context, String uid) {
        return WifiMacCache.getGatewayWifiMac(context, uid);
    }
}
