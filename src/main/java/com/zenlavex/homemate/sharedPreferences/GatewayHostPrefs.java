/*
 * Stores and looks up, per gateway uid, the gateway's IP and port plus a server host string, all
 * in the shared ViHome_SPF file. Gateway keys are the uid followed by a suffix; server-host keys
 * are a prefix followed by the uid. When an IP is read, IpCache from the gateway-search library is
 * asked first and the preferences file is only a fallback. Gateway methods fall back to the
 * application context when given null, while server-host methods then do nothing.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.searchgateway.data.IpCache;

/**
 * 用于保存或者获取网关IP与端口信息
 */
public class GatewayHostPrefs {
    private static final String TAG = GatewayHostPrefs.class.getSimpleName();

    /**
     * Example: uid abc gives the key serverHost_abc.
     */
    private static String getServerHostKey(String uid) {
        return "serverHost_" + uid;
    }

    /**
     * 生成唯一uid的key
     */
    private static String joinKey(String uid, String key) {
        return uid + key;
    }

    /**
     * 根据唯一uid保存网关IP与端口
     */
    public static void saveGatewayHost(Context context, String uid,
                                       String gatewayIp, int port) {
        LogUtil.d(TAG, "saveHost()-uid=" + uid + ",gatewayIp:" + gatewayIp + ",port:" + port);
        if (context == null) {
            // 尝试获取Application的上下文
            context = ViHomeApplication.getAppContext();
            LogUtil.w(TAG, "saveHost()-context is null,reobtain from application:" + context);
        }
        if (context != null && !StringUtil.isEmpty(uid)) {
            // The interned literal is the lock, so this block excludes every other block, in any
            // class, that synchronizes on "ViHome_SPF".
            synchronized ("ViHome_SPF") {
                SharedPreferences.Editor editor = context.getSharedPreferences(
                        "ViHome_SPF", Context.MODE_PRIVATE).edit();
                // IP and port go into one editor, so one commit stores both together.
                editor.putString(joinKey(uid, "gatewayIp"), gatewayIp);
                editor.putInt(joinKey(uid, "gatewayPort"), port);
                editor.commit();
            }
        }
    }

    public static void saveServerHost(Context context, String uid, String serverHost) {
        // Both uid and host must be non-empty, so an empty host is never stored; unlike the
        // gateway methods this write takes no lock.
        if (context != null && !TextUtils.isEmpty(uid) && !TextUtils.isEmpty(serverHost)) {
            SharedPreferences.Editor editor = context.getSharedPreferences(
                    "ViHome_SPF", Context.MODE_PRIVATE).edit();
            editor.putString(getServerHostKey(uid), serverHost);
            editor.commit();
        }
    }

    /**
     * 根据唯一uid获取网关IP
     */
    public static String getGatewayIp(Context context, String uid) {
        String ip = null;
        LogUtil.d(TAG, "getGatewayIp()-uid=" + uid);
        if (context == null) {
            // 尝试获取Application的上下文
            context = ViHomeApplication.getAppContext();
            LogUtil.w(TAG, "getGatewayIp()-context is null,reobtain from application:" + context);
        }
        if (context != null && !StringUtil.isEmpty(uid)) {
            // A non-empty cached IP wins; the stored value is read only when the cache returns
            // nothing.
            ip = IpCache.getGatewayIp(context, uid);
            if (StringUtil.isEmpty(ip)) {
                synchronized ("ViHome_SPF") {
                    ip = context.getSharedPreferences("ViHome_SPF",
                            Context.MODE_PRIVATE).getString(
                            joinKey(uid, "gatewayIp"), null);
                }
            }
        }
        // Null when no context can be obtained, the uid is empty, or neither source holds an IP.
        return ip;
    }


    public static String getServerHost(Context context, String uid) {
        String ip = null;
        if (context != null && !TextUtils.isEmpty(uid)) {
            ip = context.getSharedPreferences("ViHome_SPF",
                    Context.MODE_PRIVATE).getString(
                    getServerHostKey(uid), null);
        }
        return ip;
    }

}
