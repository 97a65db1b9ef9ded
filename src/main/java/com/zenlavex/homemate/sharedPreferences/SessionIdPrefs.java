/*
 * Stores session ids in the shared ViHome_SPF file: one for the server under a fixed key, and one
 * per gateway under "sessionId_" plus the gateway id. Saves always use the application context;
 * reads use the given context and fall back to the application context when it is null. Reads
 * return null when no context is available or nothing is stored.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.util.LogUtil;

/**
 * 缓存服务器或网关返回的SessionId
 */
public class SessionIdPrefs {
    private static final String TAG = SessionIdPrefs.class.getSimpleName();

    public static String getServerSessionId(Context context) {
        if (context == null) {
			/*
			 * 尝试获取Application的上下文
			 */
            context = ViHomeApplication.getAppContext();
        }
        if (context == null) {
            LogUtil.e(TAG, "saveServerSessionId()-context is null.");
            return null;
        }
        // 获取服务器返回的SessionId
        return context.getSharedPreferences(
                "ViHome_SPF", Context.MODE_PRIVATE).getString(
                "OSessionId", null);
    }

    public static String getGatewaySessionId(Context context, String gatewayId) {
        if (context == null) {
			/*
			 * 尝试获取Application的上下文
			 */
            context = ViHomeApplication.getAppContext();
        }
        if (context == null) {
            LogUtil.e(TAG, "saveServerSessionId()-context is null.");
            return null;
        }
        // 获取网关返回的SessionId
        return context.getSharedPreferences(
                "ViHome_SPF", Context.MODE_PRIVATE).getString(
                buildSessionKey(gatewayId), null);
    }

    /**
     * 存储服务器的sessionId
     */
    public static void saveServerSessionId(String sessionId) {

        LogUtil.d(TAG, "saveServerSessionId()");
        Context context = ViHomeApplication.getAppContext();
        if (context == null) {
            LogUtil.e(TAG, "saveServerSessionId()-context is null.");
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "ViHome_SPF", Context.MODE_PRIVATE).edit();
        // A null sessionId removes the stored entry rather than storing an empty one.
        editor.putString("OSessionId", sessionId);
        // commit() writes synchronously; no lock is taken here, unlike the other classes writing
        // this file.
        editor.commit();
    }

    /**
     * 存储网关的sessionId
     */
    public static void saveGatewaySessionId(String gatewayId, String sessionId) {

        LogUtil.d(TAG, "saveGatewaySessionId()");
        Context context = ViHomeApplication.getAppContext();
        if (context == null) {
            LogUtil.e(TAG, "saveGatewaySessionId()-context is null.");
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "ViHome_SPF", Context.MODE_PRIVATE).edit();
        editor.putString(buildSessionKey(gatewayId), sessionId);
        editor.commit();
    }

    private static String buildSessionKey(String gatewayId) {
        // Example: gateway id g7 gives sessionId_g7.
        return "sessionId_" + gatewayId;
    }
}
