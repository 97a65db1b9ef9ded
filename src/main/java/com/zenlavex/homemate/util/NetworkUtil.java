/*
 * Reports the phone's network type and whether it shares a router with a device. A saved route for
 * the device is compared with the current wifi BSSID, and a LAN check is used when no route is
 * saved.
 */
package com.zenlavex.homemate.util;

import android.content.Context;

import com.zenlavex.homemate.data.DeviceRoute;
import com.zenlavex.searchgateway.util.HNetUtil;

/**
 * 网络类型及手机与设备是否连在同一路由
 */
public class NetworkUtil {

    /**
     * @return 0无网络,1 wifi,2手机网络
     */
    public static int getNetworkType(Context context) {
        return HNetUtil.judgeNetConnect(context);
    }

    public static int getNetType(Context context) {
        // Alias of getNetworkType.
        return getNetworkType(context);
    }

    /**
     * 手机当前连接的路由(BSSID)是否为route
     */
    public static boolean isConnectedToRoute(Context context, String route) {
        String current = HNetUtil.getWifiMAC(context);
        // An empty or null route never matches. The comparison ignores case, so aa:bb and AA:BB
        // match.
        return !StringUtil.isEmpty(route) && route.equalsIgnoreCase(current);
    }

    /**
     * 手机与设备是否连在同一路由；没有记录设备路由时按局域网判断
     */
    public static boolean isSameRouteAsDevice(Context context, String uid) {
        String route = DeviceRoute.getRoute(context, uid);
        if (!StringUtil.isEmpty(route)) {
            return isConnectedToRoute(context, route);
        }
        return NetUtil.isLocalLan(context, uid);
    }
}
