package com.quatadex.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.quatadex.android.device.DeviceUtils;

/**
 * The device identity last sent for identification, kept in the "QuataDexIdentity" preferences.
 */
public class IdentityCache {
    private static IdentityCache instance;
    private final Context context;
    private final SharedPreferences prefs;

    private IdentityCache(Context context) {
        this.context = context.getApplicationContext();
        this.prefs = this.context.getSharedPreferences("QuataDexIdentity", Context.MODE_PRIVATE);
    }

    public static synchronized IdentityCache getInstance(Context context) {
        if (instance == null) {
            instance = new IdentityCache(context);
        }
        return instance;
    }

    public boolean hasCache(Context context) {
        return prefs.contains("identity");
    }

    public void clear() {
        prefs.edit().remove("identity").commit();
    }

    public void requestIdentity() {
        prefs.edit().putString("identity", DeviceUtils.getDeviceId(context)).commit();
    }
}
