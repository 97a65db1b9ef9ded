/*
 * Reads the stored version code from a private preferences file; this class only reads it.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;

/**
 * 上次启动时的App版本号，未保存过为-1
 */
public class AppVersionPrefs {
    private static final String NAME = "zenlavex_homemate_app_version";

    public static int getVersionCode(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getInt("versionCode", -1);
    }
}
