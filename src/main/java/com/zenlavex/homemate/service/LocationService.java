/*
 * Starts a LocationListener from this package on each start command, and stops it when the service
 * is destroyed.
 */
package com.zenlavex.homemate.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 注册时定位用户所在城市，结果以 LocationEvent 发出
 */
public class LocationService extends Service {
    final String TAG = LocationService.class.getSimpleName();
    private LocationListener locationListener;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (locationListener == null) {
            // Created once per service instance and reused, so repeated start commands call start
            // again on the same object.
            locationListener = new LocationListener(this, getApplicationContext());
        }
        locationListener.start();
        // Not sticky: if the process is killed, the system does not restart the service.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (locationListener != null) {
            locationListener.stop();
        }
        super.onDestroy();
    }
}
