/*
 * Returns the full printStackTrace output of a throwable, causes included, as one string.
 */
package com.quatadex.android.common;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashFormatter {
    public static String format(Throwable throwable) {
        StringWriter out = new StringWriter();
        throwable.printStackTrace(new PrintWriter(out));
        return out.toString();
    }
}
