package com.nostra13.universalimageloader.log;

import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Utility class for logging.
 */
public final class Logger {

    /**
     * Volatile so that a change made on one thread is seen at once by threads logging on others.
     */
    private static volatile boolean disabled = false;

    /**
     * Send a {@link Log#INFO} log message
     *
     * @param message Message for logging
     * @param args    Arguments for message
     */
    public static void info(final String message, final Object... args) {
        log(Log.INFO, null, message, args);
    }

    /**
     * Send a {@link Log#DEBUG} log message
     *
     * @param message Message for logging
     * @param args    Arguments for message
     */
    public static void debug(final String message, final Object... args) {
        log(Log.DEBUG, null, message, args);
    }

    /**
     * Send a {@link Log#WARN} log message
     *
     * @param message Message for logging
     * @param args    Arguments for message
     */
    public static void warn(final String message, final Object... args) {
        log(Log.WARN, null, message, args);
    }

    /**
     * The message is used as a format string only when arguments are given, so a message with a
     * literal percent sign and no arguments is printed as is. With an exception, the stack trace
     * goes on a new line, and a null message falls back to the exception's own message.
     */
    private static void log(final int priority, final Throwable ex, String message, final Object... args) {
        if (disabled) return;
        if (args.length > 0) {
            message = String.format(message, args);
        }
        if (ex != null) {
            message = String.format("%1$s\n%2$s", message == null ? ex.getMessage() : message, Log.getStackTraceString(ex));
        }
        // Every message goes under the ImageLoader tag, whatever the priority.
        Log.println(priority, ImageLoader.TAG, message);
    }
}
