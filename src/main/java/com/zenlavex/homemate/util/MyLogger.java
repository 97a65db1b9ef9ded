/*
 * Provides per-label logger objects that write everything under the single tag "HomeMate". Each
 * message is prefixed with the logger's label, the current thread, and the calling file, line and
 * method taken from the stack trace. Instances come from static accessors: some cache one instance
 * per label in a Hashtable, and others keep their own lazily created field. Level checks compare
 * fixed constants, and with VERBOSE and the flag on, every call prints.
 */
package com.zenlavex.homemate.util;

import android.util.Log;

import java.util.Hashtable;

/**
 * 本app私有的LOG工具类
 * <p/>
 * 1、支持多级LOG <br>
 * 2、支持按自定义标签区分LOG <br>
 *
 */

public class MyLogger {

    public static final String tag = "HomeMate";

    private static final int logLevel = Log.VERBOSE;
    private static final boolean logFlag = true;

    /**
     * 自定义LOG标签
     */
    private static final String BIN = "@dev_a@ ";
    private static MyLogger jlog = null;

    private static final String KEEU = "Partner";
    private static MyLogger sKeeuLog = null;

    private static final String SMAGRET = "@dev_b@ ";
    private static MyLogger smagretlog = null;

    /**
     * Maps each label to its logger, so commLog, debugLog, wulog and aLog return the same instance
     * on every call.
     */
    private static Hashtable sLoggerTable = new Hashtable();
    /*
     * 打印出的日志格式: 标签[ 线程名: 文件名:行号 方法名() ]
     */

    private String mClassName;

    private MyLogger(String className) {
        mClassName = className;
    }

    /**
     * Walks the current thread's stack from the top, skipping native frames, Thread's own frames
     * and MyLogger's frames. The first remaining frame is the code that called the logging method.
     * Returns null when no such frame exists.
     */
    private String getFunctionName() {
        StackTraceElement[] sts = Thread.currentThread().getStackTrace();

        if (sts == null) {
            return null;
        }

        for (StackTraceElement st : sts) {
            if (st.isNativeMethod()) {
                continue;
            }

            if (st.getClassName().equals(Thread.class.getName())) {
                continue;
            }

            if (st.getClassName().equals(this.getClass().getName())) {
                continue;
            }

            // The format is label[ thread: File.java:line method() ].
            return mClassName + "[ " + Thread.currentThread().getName() + ": "
                    + st.getFileName() + ":" + st.getLineNumber() + " "
                    + st.getMethodName() + "() ]";
        }

        return null;
    }

    private static MyLogger getLogger(String className) {
        MyLogger logger = (MyLogger) sLoggerTable.get(className);
        if (logger == null) {
            logger = new MyLogger(className);
            sLoggerTable.put(className, logger);
        }

        return logger;
    }

    public static MyLogger jLog() {
        // Created on the first call and then reused; kLog and sLog follow the same pattern with
        // their own fields.
        if (jlog == null) {
            jlog = new MyLogger(BIN);
        }
        return jlog;
    }

    public static MyLogger commLog() {
        return getLogger("@comm@ ");
    }

    public static MyLogger debugLog() {
        return getLogger("@debug@ ");
    }

    public static MyLogger wulog() {
        return getLogger("@ap@ ");
    }

    public static MyLogger aLog() {
        return getLogger("@app@ ");
    }

    /**
     * 按缩进输出json
     */
    public void json(String json, int indent) {
        try {
            // toString(indent) pretty-prints the object with that many spaces per level. Text that
            // does not parse as a JSON object, such as a JSON array, is logged unchanged.
            d(new org.json.JSONObject(json).toString(indent));
        } catch (Exception e) {
            d(json);
        }
    }

    public static MyLogger kLog() {
        if (sKeeuLog == null) {
            sKeeuLog = new MyLogger(KEEU);
        }
        return sKeeuLog;
    }

    public static MyLogger sLog() {
        if (smagretlog == null) {
            smagretlog = new MyLogger(SMAGRET);
        }
        return smagretlog;
    }

    public void d(Object message) {
        // Both operands are compile-time constants. Raising logLevel above DEBUG or clearing
        // logFlag would silence this check and the matching checks in the other level methods.
        if (logFlag && (logLevel <= Log.DEBUG)) {
            String name = getFunctionName();
            if (name != null) {
                Log.d(tag, name + " - " + message);
            } else {
                // When no caller frame is found, the message is logged without a prefix.
                Log.d(tag, message.toString());
            }
        }
    }
    public void d() {
        if (logFlag && (logLevel <= Log.DEBUG)) {
            String name = getFunctionName();
            if (name != null) {
                Log.d(tag, name + " - ");
            } else {
                Log.d(tag, "");
            }
        }
    }

    public void e(Object message) {
        if (logFlag && (logLevel <= Log.ERROR)) {
            String name = getFunctionName();
            if (name != null) {
                Log.e(tag, name + " - " + message);
            } else {
                Log.e(tag, message.toString());
            }
        }
    }

    public void e(Exception ex) {
        if (logFlag && (logLevel <= Log.ERROR)) {
            // Logs only the exception and its stack trace, with "error" as the text and no caller
            // prefix.
            Log.e(tag, "error", ex);
        }
    }

    public void e(String message, Throwable tr) {
        if (logFlag && (logLevel <= Log.ERROR)) {
            // name may be null here and is joined after mClassName as it stands.
            String name = getFunctionName();
            Log.e(
                    tag,
                    "{Thread:" + Thread.currentThread().getName() + "}"
                            + "[" + mClassName + name + ":] " + message + "\n", tr);
        }
    }

    public void i(Object message) {
        if (logFlag && (logLevel <= Log.INFO)) {
            String name = getFunctionName();
            if (name != null) {
                Log.i(tag, name + " - " + message);
            } else {
                Log.i(tag, message.toString());
            }
        }
    }


    public void v(Object message) {
        if (logFlag && (logLevel <= Log.VERBOSE)) {
            String name = getFunctionName();
            if (name != null) {
                Log.v(tag, name + " - " + message);
            } else {
                Log.v(tag, message.toString());
            }
        }
    }

    public void w(Object message) {
        if (logFlag && (logLevel <= Log.WARN)) {
            String name = getFunctionName();
            if (name != null) {
                Log.w(tag, name + " - " + message);
            } else {
                Log.w(tag, message.toString());
            }
        }
    }

}
