/*
 * Location helper bound to a LocationService. Each location callback is logged under the service's
 * TAG, with the province labelled as state, and is republished unchanged as a LocationEvent on the
 * default EventBus, so subscribers receive the result code together with the coordinates.
 */
package com.zenlavex.homemate.service;

import android.content.Context;

import com.zenlavex.homemate.event.LocationEvent;
import com.zenlavex.homemate.model.location.LocationHelper;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

class LocationListener extends LocationHelper {
    final LocationService service;

    LocationListener(LocationService service, Context context) {
        super(context);
        this.service = service;
    }

    @Override
    public void onLocation(String country, String province, String city, double latitude, double longitude, int result) {
        LogUtil.d(this.service.TAG, "onLocation()-country:" + country + ",state:" + province + ",city:" + city + ",result:" + result);
        LocationEvent event = new LocationEvent(country, province, city, latitude, longitude, result);
        EventBus.getDefault().post(event);
    }
}
