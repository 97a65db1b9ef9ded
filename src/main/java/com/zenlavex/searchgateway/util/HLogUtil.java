package com.zenlavex.searchgateway.util;

import android.content.Context;
import android.util.Log;

/**
 * Thin wrappers over android.util.Log; the Context overloads look up the message from a string
 * resource id.
 */
public class HLogUtil {
    /**
     * 打印log
     *
     * @param c
     * @param tag
     * @param msgId
     */
    public static void d(Context c, String tag, int msgId) {
        // A null Context or an unknown resource id throws here rather than being logged.
        Log.d(tag, c.getResources().getString(msgId));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * 打印log
     *
     * @param c
     * @param tag
     * @param msgId
     */
    public static void e(Context c, String tag, int msgId) {
        Log.e(tag, c.getResources().getString(msgId));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * 打印log
     *
     * @param c
     * @param tag
     * @param msgId
     */
    public static void i(Context c, String tag, int msgId) {
        Log.i(tag, c.getResources().getString(msgId));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    /**
     * 打印log
     *
     * @param c
     * @param tag
     * @param msgId
     */
    public static void w(Context c, String tag, int msgId) {
        Log.w(tag, c.getResources().getString(msgId));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
