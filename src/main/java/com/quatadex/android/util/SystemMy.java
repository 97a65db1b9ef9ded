package com.quatadex.android.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;

import com.quatadex.android.protocol.model.AppVersion;

import java.util.ArrayList;
import java.util.List;

public class SystemMy {

    /**
     * Every view in the tree under root (root included) that is an instance of type.
     */
    public static List findViewsOfType(View root, Class<?> type) {
        List result = new ArrayList();
        collect(root, type, result);
        return result;
    }

    private static void collect(View view, Class<?> type, List result) {
        if (type.isInstance(view)) {
            result.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), type, result);
            }
        }
    }

    /**
     * The app's version code and name; 0 and "" when the package cannot be read.
     */
    public static AppVersion getVersionInfo(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return new AppVersion(info.versionCode, info.versionName == null ? "" : info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            return new AppVersion(0, "");
        }
    }

    /**
     * Unregisters, ignoring a receiver that was never registered.
     */
    public static void unregisterReceiverSafely(Context context, BroadcastReceiver receiver) {
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // not registered
        }
    }
}
