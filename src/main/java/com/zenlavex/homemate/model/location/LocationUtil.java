/*
 * Reports whether the app can get a location at all: the fine-location permission must be granted
 * and the GPS or network provider must be enabled.
 */
package com.zenlavex.homemate.model.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

/**
 * 定位帮助类
 */
public class LocationUtil {

    /** 如果位置服务可用则返回真 */
    public static boolean isLocationEnabled(Context context) {
        boolean result = false;
        if (context != null) {
            // The permission is checked through PackageManager for this package name, and only
            // fine location counts; a null context returns false before this point.
            int checkSelfPermission = context.getPackageManager().checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, context.getPackageName());
            boolean hasPermission = checkSelfPermission == PackageManager.PERMISSION_GRANTED;
            if (hasPermission) {
                LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                if (locationManager != null) {
                    boolean gpsEnabled = false;
                    // An exception while querying GPS is logged and treated as GPS disabled, so
                    // the network provider alone can still make the result true.
                    try {
                        gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    boolean netWorkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                    // Either enabled provider is enough, for example GPS off with network on
                    // returns true.
                    if (gpsEnabled || netWorkEnabled) {
                        result = true;
                    }
                }
            }
        }
        return result;
    }

}
