/*
 * Keeps per-user server and gateway host strings in two static in-memory maps, and holds the host
 * currently in use in a separate field. Server-host lookups fall back to GatewayHostPrefs, and
 * saveHost writes to both the map and those preferences. Gateway-host lookups fall back to
 * HGatewayHostManager, but saveGatewayHost writes only to the map. Everything is static, so one
 * cache is shared by the whole process.
 */
package com.zenlavex.homemate.data;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.sharedPreferences.GatewayHostPrefs;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.searchgateway.core.HGatewayHostManager;

import java.util.concurrent.ConcurrentHashMap;

public class HostManager {

    private static final String TAG = "HostManager";
    /**
     * The field is volatile so a host saved on one thread is visible to readers on others, and it
     * is kept independently of the maps.
     */
    private static volatile String sCurrentServerHost;
    /**
     * The map has a raw type, so the getters cast values back to String. The empty checks in the
     * save methods keep out null, which this map would reject.
     */
    private static ConcurrentHashMap sServerHosts = new ConcurrentHashMap<String, String>();

    private static ConcurrentHashMap sGatewayHosts = new ConcurrentHashMap<String, String>();

    /**
     * 从缓存sServerHosts中获取userName对应的Host
     * @param userName
     * @return
     */
    public static String getCurrentHost(String userName) {
        String currentHost = null;
        // Reads only the map, with no preferences fallback, so it returns null unless saveHost ran
        // for this user in this process; getHost does not fill the map.
        if (!TextUtils.isEmpty(userName) && sServerHosts.containsKey(userName)){
            currentHost = (String) sServerHosts.get(userName);
        }
        return currentHost;
    }

    /**
     * 获取当前正在通信的服务器地址
     *
     * @return 正在通信的服务器地址
     */
    public static String getCurrentServerHost() {
        return sCurrentServerHost;
    }

    public static String getGatewayHost(Context context, String userName) {
        String host = null;
        if (!TextUtils.isEmpty(userName)) {
            if (sGatewayHosts.containsKey(userName)) {
                host = (String) sGatewayHosts.get(userName);
            }
            if (TextUtils.isEmpty(host)) {
                host = HGatewayHostManager.getGatewayHost(context, userName);
            }
        }
        return host;
    }

    public static String getHost(Context context, String userName) {
        String host = null;
        if (!TextUtils.isEmpty(userName)) {
            if (sServerHosts.containsKey(userName)) {
                host = (String) sServerHosts.get(userName);
            }
            if (TextUtils.isEmpty(host)) {
                // The value from preferences is not cached in the map, so each miss reads
                // preferences again.
                host = GatewayHostPrefs.getServerHost(context, userName);
            }
        }
        LogUtil.d(TAG, "getHost()-context:" + context + ",userName:" + userName + ",host:" + host);
        return host;
    }

    /**
     * 重置正在通信的服务器地址
     */
    public static void resetCurrentServerHost() {
        sCurrentServerHost = null;
    }

    /**
     * 保存正在通信的服务器地址
     *
     * @param currentServerHost 正在通信的服务器地址
     */
    public static void saveCurrentServerHost(String currentServerHost) {
        sCurrentServerHost = currentServerHost;
    }

    public static void saveGatewayHost(Context context, String userName, String host) {
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(host)) {
            sGatewayHosts.put(userName, host);
        }
    }

    public static void saveHost(Context context, String userName, String host) {
        LogUtil.d(TAG, "saveHost()-userName:" + userName + ",host:" + host);
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(host)) {
            sServerHosts.put(userName, host);
            if(context != null) {
                GatewayHostPrefs.saveServerHost(context, userName, host);
            } else {
                LogUtil.e(TAG, "saveHost()-userName:" + userName + ",host:" + host + ",context is null.");
            }
        }
    }
}
