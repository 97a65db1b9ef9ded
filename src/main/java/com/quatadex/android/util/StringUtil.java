package com.quatadex.android.util;

import java.util.Arrays;
import java.util.Collection;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class StringUtil {
    private static final AtomicInteger counter = new AtomicInteger();

    public static boolean isEmptyString(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static String join(Object[] parts, String separator) {
        return join(Arrays.asList(parts), separator);
    }

    public static String join(Collection<?> parts, String separator) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(part);
        }
        return sb.toString();
    }

    public static String randomString() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Time and a process-wide counter, so two calls never give the same suffix.
     */
    public static String uniqueSuffix() {
        return System.currentTimeMillis() + "-" + counter.incrementAndGet();
    }
}
