/*
 * Thin static wrappers over android.util.Log with no filtering. Several names share a level: d and
 * log go to DEBUG like debug, w goes to WARN like warn, and e goes to ERROR like error. Only the
 * error form with a Throwable adds a stack trace.
 */
package com.quatadex.android.log;

import android.util.Log;

/**
 * The library's log; every level goes to android.util.Log under the caller's tag.
 */
public class LibLog {

    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * Writes at DEBUG, not INFO.
     */
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
