/*
 * Thin wrappers over android.util.Log at four levels. String.valueOf turns a null message into the
 * text "null", because Log rejects a null message.
 */
package com.zenlavex.homemate.util;

import android.util.Log;

/**
 * 带标签的日志
 */
public class Logger {

    public static void verbose(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }
}
