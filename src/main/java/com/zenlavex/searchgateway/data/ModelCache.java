/*
 * Stores and reads one gateway model string per uid in the HomeMate_Gateway_Model preferences,
 * under the key gatewayCache_model_ followed by the uid.
 */
package com.zenlavex.searchgateway.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class ModelCache {

    private static final String TAG = ModelCache.class.getSimpleName();

    private static final String NAME = "HomeMate_Gateway_Model";

    private static String getModelKey(String uid) {
        return "gatewayCache_model_" + uid;
    }

    public static void saveGatewayModel(Context context, String uid, String model) {
        // A null context, empty uid or empty model skips the save, so an empty model never
        // overwrites a stored one.
        if (context != null && !TextUtils.isEmpty(uid) && !TextUtils.isEmpty(model)) {
            SharedPreferences sp = context.getSharedPreferences(NAME,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(getModelKey(uid), model);
            // commit() blocks until the value is written to disk.
            editor.commit();

        }
    }

    /**
     * Returns null when nothing is stored for the uid, or when the context is null or the uid is
     * empty.
     */
    public static String getGatewayModel(Context context, String uid) {
        String result = null;
        if (context != null && !TextUtils.isEmpty(uid)) {
            SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
            String key = getModelKey(uid);
            result = sp.getString(key, null);
        }
        return result;
    }
}
