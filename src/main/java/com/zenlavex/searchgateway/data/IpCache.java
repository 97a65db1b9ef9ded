/*
 * Persists each gateway's IP per uid in the HomeMate_Gateway_Host preferences and also copies each
 * save into HGatewayHostManager's in-memory map. Reads go only to preferences, so they also return
 * IPs saved in earlier runs of the process.
 */
package com.zenlavex.searchgateway.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenlavex.searchgateway.core.HGatewayHostManager;

public class IpCache {
    private static final String TAG = IpCache.class.getSimpleName();
    private static final String NAME = "HomeMate_Gateway_Host";

    private static String getIPKey(String uid) {
        return "gatewayCache_ip_" + uid;
    }

    public static void saveGatewayIp(Context context, String uid, String ip) {
        // A null context or an empty uid or ip skips both the memory write and the disk write.
        if (context != null && !TextUtils.isEmpty(uid) && !TextUtils.isEmpty(ip)) {
            //保存到HGatewayHostManager的缓存
            HGatewayHostManager.saveGatewayHost(context, uid, ip);

            SharedPreferences sp = context.getSharedPreferences(NAME,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(getIPKey(uid), ip);
            // commit() writes synchronously, so the value is on disk when this method returns.
            editor.commit();
        }
    }

    public static String getGatewayIp(Context context, String uid) {
        String result = null;
        if (context != null && !TextUtils.isEmpty(uid)) {
            SharedPreferences sp = context.getSharedPreferences(NAME,
                    Context.MODE_PRIVATE);
            // Null is returned for a uid that was never saved, and also for a null context or
            // empty uid.
            result = sp.getString(getIPKey(uid), null);
        }
        return result;
    }
}
