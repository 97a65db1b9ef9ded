/*
 * Sends every log call through out, which drops it while DEBUG is false, turns the message into
 * text with String.valueOf and appends a stack trace when a throwable is given. The public methods
 * are aliases grouped by level: verbose, debug, info and error. Each level has a form that logs
 * under TAG and a form that takes the caller's tag. Only e(tag, msg, t) passes a throwable on to
 * out.
 */
package com.draroren.loulilouwai.utils;

import android.util.Log;

/**
 * Log helper: every method writes to logcat while DEBUG is on. The one-argument forms log
 * under TAG.
 */
public class LogUtils {

	/**
	 * Public and mutable, so any caller can switch all logging off at run time; out reads it on
	 * every call.
	 */
	public static boolean DEBUG = true;
	public static final String TAG = "loulilouwai";

	/**
	 * Returns the class's simple name, for example "LogUtils" for this class; gives the same
	 * result as simpleNameOf.
	 */
	public static String getTag(Class<?> c) {
		return c.getSimpleName();
	}

	public static String simpleNameOf(Class<?> c) {
		return c.getSimpleName();
	}

	/**
	 * A null tag falls back to TAG, and a null msg prints as the text "null" through
	 * String.valueOf rather than throwing.
	 */
	private static void out(int level, String tag, Object msg, Throwable t) {
		if (!DEBUG) {
			return;
		}
		String text = String.valueOf(msg);
		if (t != null) {
			// The trace goes on a new line after the message, so a single println carries both.
			text = text + '\n' + Log.getStackTraceString(t);
		}
		Log.println(level, tag == null ? TAG : tag, text);
	}

	public static void v(Object msg) { out(Log.VERBOSE, TAG, msg, null); }
	public static void v(String tag, Object msg) { out(Log.VERBOSE, tag, msg, null); }
	public static void verbose(Object msg) { out(Log.VERBOSE, TAG, msg, null); }
	public static void verbose(String tag, Object msg) { out(Log.VERBOSE, tag, msg, null); }
	public static void trace(Object msg) { out(Log.VERBOSE, TAG, msg, null); }
	public static void trace(String tag, Object msg) { out(Log.VERBOSE, tag, msg, null); }

	public static void d(Object msg) { out(Log.DEBUG, TAG, msg, null); }
	public static void d(String tag, Object msg) { out(Log.DEBUG, tag, msg, null); }
	public static void debug(Object msg) { out(Log.DEBUG, TAG, msg, null); }
	public static void debug(String tag, Object msg) { out(Log.DEBUG, tag, msg, null); }
	public static void debugAt(Object msg) { out(Log.DEBUG, TAG, msg, null); }
	public static void debugAt(String tag, Object msg) { out(Log.DEBUG, tag, msg, null); }

	public static void i(Object msg) { out(Log.INFO, TAG, msg, null); }
	public static void i(String tag, Object msg) { out(Log.INFO, tag, msg, null); }
	public static void info(Object msg) { out(Log.INFO, TAG, msg, null); }
	public static void info(String tag, Object msg) { out(Log.INFO, tag, msg, null); }
	/**
	 * log, logTagged, logWithTag and print all write at INFO, not DEBUG.
	 */
	public static void log(Object msg) { out(Log.INFO, TAG, msg, null); }
	public static void log(String tag, Object msg) { out(Log.INFO, tag, msg, null); }
	public static void logTagged(String tag, Object msg) { out(Log.INFO, tag, msg, null); }
	public static void logWithTag(String tag, Object msg) { out(Log.INFO, tag, msg, null); }
	public static void print(Object msg) { out(Log.INFO, TAG, msg, null); }
	public static void print(String tag, Object msg) { out(Log.INFO, tag, msg, null); }

	public static void e(Object msg) { out(Log.ERROR, TAG, msg, null); }
	public static void e(String tag, Object msg) { out(Log.ERROR, tag, msg, null); }
	/**
	 * The only error form that attaches a stack trace.
	 */
	public static void e(String tag, Object msg, Throwable t) { out(Log.ERROR, tag, msg, t); }
	public static void error(Object msg) { out(Log.ERROR, TAG, msg, null); }
	public static void error(String tag, Object msg) { out(Log.ERROR, tag, msg, null); }
	public static void printError(Object msg) { out(Log.ERROR, TAG, msg, null); }
	public static void printError(String tag, Object msg) { out(Log.ERROR, tag, msg, null); }
}
