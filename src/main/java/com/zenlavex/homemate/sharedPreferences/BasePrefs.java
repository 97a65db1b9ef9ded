/*
 * Static helpers that write ints, longs and strings to, read ints from, and remove keys from one
 * preference file named by spfName, through the application context captured at class load.
 * Subclasses build per-home keys by putting a uid in front of the key: concatKey takes the uid as
 * an argument, and mainUidKey uses currentMainUid.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.zenlavex.homemate.application.ViHomeApplication;

public class BasePrefs {
    /**
     * Taken from ViHomeApplication when the class is first initialised, and every helper depends
     * on it being set by then.
     */
    protected static Context appContext = ViHomeApplication.context;
    public static String spfName = "Constant.SPF_NAME";
    /**
     * Read once from UserCache at class initialisation, so mainUidKey keeps using this value even
     * after the stored current main uid changes.
     */
    public static String currentMainUid = UserCache.getCurrentMainUid(appContext);

    public static boolean saveInt(String key, int value) {
        SharedPreferences shared = appContext.getSharedPreferences(spfName,
                Context.MODE_PRIVATE);
        Editor editor = shared.edit();
        editor.putInt(key, value);
        // commit writes synchronously and returns whether it succeeded; remove below ignores that
        // result.
        return editor.commit();
    }

    public static boolean saveLong(String key, long value) {
        SharedPreferences shared = appContext.getSharedPreferences(spfName,
                Context.MODE_PRIVATE);
        Editor editor = shared.edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    public static boolean saveString(String key, String value) {
        SharedPreferences shared = appContext.getSharedPreferences(spfName,
                Context.MODE_PRIVATE);
        Editor editor = shared.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    public static int getInt(String key, int defaultValue) {
        SharedPreferences shared = appContext.getSharedPreferences(spfName,
                Context.MODE_PRIVATE);
        return shared.getInt(key, defaultValue);
    }

    /**
     * Joins with no separator, e.g. uid "M1" and key "all_one_key" give "M1all_one_key".
     */
    protected static String concatKey(String uid, String key) {
        return uid + key;
    }

    public static void remove(String key) {
        SharedPreferences shared = appContext.getSharedPreferences(spfName,
                Context.MODE_PRIVATE);
        Editor editor = shared.edit();
        editor.remove(key);
        editor.commit();
    }

    protected static String mainUidKey(String key) {
        return currentMainUid + key;
    }
}
