/*
 * Returns the SSID of the connected Wi-Fi network without its surrounding quotes, or null when the
 * context is null, NetUtil reports no Wi-Fi link, or no connection info or SSID is available.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WifiUtil {

    /**
     * 当前连接的wifi名称(去掉引号)，未连接wifi时返回null
     */
    public static String getWifiSSID(Context context) {
        if (context == null || !NetUtil.isWifi(context)) {
            return null;
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
        if (wifiInfo == null || wifiInfo.getSSID() == null) {
            return null;
        }
        String ssid = wifiInfo.getSSID();
        // Quotes are cut only when both ends have one, so "\"Home\"" becomes Home; the length
        // check keeps a lone quote from reaching substring(1, 0), which would throw.
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
