/*
 * Stops location updates and, if the helper has no result yet, reports an empty result with an
 * error code and tells the helper it stopped.
 */
package com.zenlavex.homemate.model.location;

import com.zenlavex.homemate.util.LogUtil;

class StopLocationRunnable implements Runnable {
    final LocationHelper service;

    StopLocationRunnable(LocationHelper service) {
        this.service = service;
    }

    @Override
    public void run() {
        LogUtil.d(LocationHelper.TAG, "stop()- 停止定位");
        service.stopLocating();
        boolean hasResult = service.hasResult();
        // When a result already exists, nothing is reported here and notifyStopped is not called.
        if (!hasResult) {
            // 1: location services available, 352: location services disabled or permission missing
            int error = LocationUtil.isLocationEnabled(service.context) ? 1 : 352;
            service.onLocationResult("", "", "", 0.0, 0.0, error);
            service.notifyStopped(true);
        }
    }
}
