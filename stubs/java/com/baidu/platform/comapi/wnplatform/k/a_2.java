// Stand-in for a Baidu navigation SDK internal (not served): usage statistics; events only go to the log.
package com.baidu.platform.comapi.wnplatform.k;

import android.util.Log;

public class a_2 {
    private static final a_2 instance = new a_2();

    public static a_2 a() {
        return instance;
    }

    public void a(String event) {
        Log.d("wnplatform", "event " + event);
    }
}
