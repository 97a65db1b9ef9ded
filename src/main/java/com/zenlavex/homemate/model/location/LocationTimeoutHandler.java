/*
 * On each message delivered to its looper, optionally starts a geocode, restarts location updates
 * and re-arms the helper's timeout task to run 10 seconds later.
 */
package com.zenlavex.homemate.model.location;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class LocationTimeoutHandler extends Handler {
    final LocationHelper service;

    LocationTimeoutHandler(LocationHelper service, Looper looper) {
        super(looper);
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        if (service.geocodeEnabled) {
            service.geocode();
        }
        service.startLocating();
        try {
            // Removing the pending task before posting keeps at most one timeout queued, so
            // repeated messages push the deadline back instead of stacking timeouts.
            service.handler.removeCallbacks(service.timeoutTask);
            service.handler.postDelayed(service.timeoutTask, 10000L);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
