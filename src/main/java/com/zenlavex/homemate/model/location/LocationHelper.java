/*
 * Finds the phone's location through the network provider and reports it through onLocation. The
 * constructor starts a private HandlerThread whose looper serves both the handler and the location
 * updates. start resets the flags, removes any queued timeout and sends message 0 to that handler.
 * The first fix stops updates, cancels the timeout, and then either geocodes or reports the
 * default names. onLocationResult lets only the first result after each start reach onLocation.
 */
package com.zenlavex.homemate.model.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import com.zenlavex.homemate.util.LogUtil;

/**
 * 定位手机所在的国家、省、城市。定位10秒无结果时停止并回调失败。
 */
public abstract class LocationHelper {
    public static final String TAG = LocationHelper.class.getSimpleName();

    /**
     * Application context, so the helper does not hold on to an Activity.
     */
    final Context context;
    final Handler handler;
    /**
     * Removed from the handler when a fix arrives, when start runs again or when stop is called.
     */
    final Runnable timeoutTask;
    /**
     * 定位到经纬度后是否反查地址
     */
    boolean geocodeEnabled = true;
    /**
     * Names reported when geocoding is off; empty strings unless changed.
     */
    String defaultCountry = "";
    String defaultState = "";
    String defaultCity = "";

    private final LocationManager locationManager;
    private final LocationListener locationListener;
    /**
     * Volatile so start's reset and the write on the callback thread are seen across threads.
     */
    private volatile boolean hasResult;
    private volatile boolean stopped;
    /**
     * Last fix; both stay 0 until a fix arrives.
     */
    private double latitude;
    private double longitude;

    public LocationHelper(Context context) {
        this.context = context.getApplicationContext();
        // The thread must be started before getLooper, which returns null for a thread that is not
        // alive.
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        handler = new LocationTimeoutHandler(this, thread.getLooper());
        timeoutTask = new StopLocationRunnable(this);
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Coordinates are saved first so that geocode and the fallback callback read this
                // fix.
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                // Updates are removed right after the first fix, and the timeout is then cancelled
                // so it cannot also report.
                stopLocating();
                handler.removeCallbacks(timeoutTask);
                if (geocodeEnabled) {
                    geocode();
                } else {
                    // With geocoding off, the default names are reported at once with result 0.
                    onLocationResult(defaultCountry, defaultState, defaultCity, latitude, longitude, 0);
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
    }

    /**
     * 开始定位，10秒后超时
     */
    public void start() {
        // Both flags are reset so a new round can report again after an earlier result.
        stopped = false;
        hasResult = false;
        // Drops a timeout left from an earlier round before the new one starts.
        handler.removeCallbacks(timeoutTask);
        handler.sendEmptyMessage(0);
    }

    /**
     * 停止定位，不再回调
     */
    public void stop() {
        handler.removeCallbacks(timeoutTask);
        stopLocating();
        notifyStopped(false);
    }

    @SuppressLint("MissingPermission")
    void startLocating() {
        try {
            // Only the network provider is used. If it is disabled nothing is requested, and no
            // fix comes from this call.
            if (locationManager != null && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                // Asks for updates every 1000 ms with no minimum distance. They are delivered on
                // the handler's looper, so the listener runs on the HandlerThread.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000L, 0, locationListener, handler.getLooper());
            }
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "startLocating()-" + e);
        }
    }

    void stopLocating() {
        try {
            if (locationManager != null) {
                locationManager.removeUpdates(locationListener);
            }
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "stopLocating()-" + e);
        }
    }

    boolean hasResult() {
        return hasResult;
    }

    void geocode() {
        // Skips geocoding when both coordinates are 0, the value the fields hold before any fix.
        if (latitude != 0 || longitude != 0) {
            new GeocodeThread(this, latitude, longitude).start();
        }
    }

    void notifyStopped(boolean timeout) {
        stopped = true;
    }

    void onLocationResult(String country, String state, String city, double latitude, double longitude, int result) {
        // Later results, such as a second fix or a geocode result, are dropped until start resets
        // hasResult.
        if (hasResult) {
            return;
        }
        hasResult = true;
        onLocation(country, state, city, latitude, longitude, result);
    }

    /**
     * 定位结果
     *
     * @param result 0成功，1定位失败，352定位服务不可用
     */
    public abstract void onLocation(String country, String province, String city, double latitude, double longitude, int result);
}
