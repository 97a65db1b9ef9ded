/*
 * Records in SharedPreferences that a gateway uid uses socket mode 0, under the key socketModel_
 * followed by the uid.
 */
package com.zenlavex.searchgateway.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

public class GatewaySocketModeCache {
    private static final String TAG = GatewaySocketModeCache.class.getSimpleName();

    /**
     * Protected, so subclasses and same-package classes can build the same key.
     */
    protected static String getKey(String uid) {
        return "socketModel_" + uid;
    }

    /**
     * A null context or empty uid makes this a no-op. apply() writes in the background, unlike the
     * commit() used by the other caches.
     */
    public static void setLocal(Context context, String uid) {
        if (context != null && !TextUtils.isEmpty(uid)) {
            Log.d(TAG, "saveSocketMode()-Set " + uid + " to local");
            SharedPreferences sp = context
                    .getSharedPreferences("", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(getKey(uid), 0);
            editor.apply();
        }
    }
}
