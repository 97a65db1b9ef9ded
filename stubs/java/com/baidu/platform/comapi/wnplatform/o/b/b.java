// Stand-in for a Baidu navigation SDK internal (not served): screen metrics.
package com.baidu.platform.comapi.wnplatform.o.b;

import android.content.res.Resources;

public class b {
    private static final b instance = new b();

    public static b a() {
        return instance;
    }

    /** The screen's density scale (1 at 160 dpi). */
    public float d() {
        return Resources.getSystem().getDisplayMetrics().density;
    }
}
