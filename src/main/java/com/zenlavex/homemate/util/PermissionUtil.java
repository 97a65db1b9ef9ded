/*
 * Checks permission grants through checkCallingOrSelfPermission, using either the application's
 * stored context or a context the caller passes in.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.zenlavex.homemate.application.ViHomeApplication;

public class PermissionUtil {

    /**
     * 应用是否已获得权限
     */
    public static boolean appHadPermission(String permission) {
        Context context = ViHomeApplication.context;
        // Returns false instead of throwing when the application context is not set yet.
        return context != null && context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasExternalStoragePermission(Context context) {
        // Unlike appHadPermission, this throws NullPointerException on a null context.
        return context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
    }
}
