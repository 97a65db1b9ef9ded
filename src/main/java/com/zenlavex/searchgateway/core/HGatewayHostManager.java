/*
 * Keeps a process-wide, in-memory map from gateway uid to host IP that any thread can use. Entries
 * last until the process ends, because no method here removes them.
 */
package com.zenlavex.searchgateway.core;

import android.content.Context;
import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 保存网关的iP
 */
public class HGatewayHostManager {

    private static ConcurrentHashMap<String, String> sGatewayHosts = new ConcurrentHashMap<String, String>();


    /**
     * 保存网关IP
     *
     * @param uid
     * @param host 网关IP
     */
    public static void saveGatewayHost(Context context, String uid, String host) {
        // A null or empty uid or host is ignored, so a stored value is never empty; a later save
        // for the same uid overwrites the old host.
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(host)) {
            sGatewayHosts.put(uid, host);
        }
    }

    /**
     * 获取网关IP
     *
     * @param uid
     * @return 返回网关IP;如果找不到对应的IP，则返回null。
     */
    public static String getGatewayHost(Context context, String uid) {
        // A null or empty uid returns null without touching the map, which matters because
        // ConcurrentHashMap rejects null keys.
        if (!TextUtils.isEmpty(uid) && sGatewayHosts.containsKey(uid)) {
            return sGatewayHosts.get(uid);
        }
        return null;
    }
}
