/*
 * Thin static wrappers over android.util.Log at the debug, error, info and warn levels. Each
 * Context overload first resolves the int as a string resource id, so it needs a non-null context
 * and an existing resource.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.util.Log;

/**
 * Log工具类。
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(Context context, String tag, int msg) {
        Log.d(tag, context.getResources().getString(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(Context context, String tag, int msg) {
        Log.e(tag, context.getResources().getString(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void i(Context context, String tag, int msg) {
        Log.i(tag, context.getResources().getString(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void w(Context context, String tag, int msg) {
        Log.w(tag, context.getResources().getString(msg));
    }
}
