// Stand-in for the Baidu location SDK (not served): where its data files (e.g. indoor maps) are kept.
package com.baidu.location.util;

import android.os.Environment;

public class StoragePaths {
    /** The System property "loulilouwai.baidu.dir" if set, else "baidu" on external storage. */
    public static String getRootDir() {
        String dir = System.getProperty("loulilouwai.baidu.dir");
        return dir != null ? dir : Environment.getExternalStorageDirectory().getPath() + "/baidu";
    }
}
