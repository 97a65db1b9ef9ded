// Stand-in for a Baidu navigation SDK internal (not served): kinds of route-guidance updates.
package com.baidu.platform.comapi.wnplatform.h.d;

public class a_2 {
    /** Update of the remaining distance. */
    public static final int b = 1;
    /** Update of the whole route's distance and time. */
    public static final int c = 2;
}
