/*
 * Reports whether the calling process or this app holds a given permission, by comparing
 * checkCallingOrSelfPermission with PERMISSION_GRANTED.
 */
package com.quatadex.android.conditions;

import android.content.Context;
import android.content.pm.PackageManager;

public class ManifestProvider {

    public static boolean hasPermission(Context context, String perm) {
        return (PackageManager.PERMISSION_GRANTED == context.checkCallingOrSelfPermission(perm));
    }
}
