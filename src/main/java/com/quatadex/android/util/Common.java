/*
 * Produces random UUID strings for use as message identifiers.
 */
package com.quatadex.android.util;

import java.util.UUID;

public class Common {
    public static String generateId() {
        return UUID.randomUUID().toString();
    }
}
