/*
 * collect writes the provider name, latitude, longitude and accuracy of the first enabled provider
 * that has a last known location into info, which getInfo returns. Without fine or coarse location
 * permission, or without a LocationManager, info stays empty. A later call overwrites the same
 * keys in the same object.
 */
package com.quatadex.android.conditions.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.quatadex.android.conditions.Condition;
import com.quatadex.android.conditions.ManifestProvider;
import com.quatadex.android.protocol.JsonUtils;

import org.json.JSONObject;

/**
 * The last known location of any provider; nothing is written without a location permission.
 */
public class LocationCondition implements Condition {
    private final JSONObject info = new JSONObject();

    /**
     * The permission check is done by hand at the start of collect, so lint's missing-permission
     * warning is suppressed here.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void collect(Context context) {
        if (!ManifestProvider.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                && !ManifestProvider.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        // getProviders(true) lists only enabled providers. The loop stops at the first provider
        // with a fix, so later providers are not read.
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null) {
                JsonUtils.put(info, "provider", provider);
                JsonUtils.put(info, "latitude", location.getLatitude());
                JsonUtils.put(info, "longitude", location.getLongitude());
                JsonUtils.put(info, "accuracy", location.getAccuracy());
                return;
            }
        }
    }

    @Override
    public JSONObject getInfo() {
        return info;
    }
}
