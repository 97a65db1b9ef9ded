/*
 * Reverse-geocodes one latitude/longitude pair off the caller's thread and reports country, state
 * and city to the LocationHelper it was given. It asks the platform Geocoder for one address,
 * lowercases each non-empty name, and fills every field still empty from the helper's default
 * country, state and city. Whether an address is found, none is returned, or an exception is
 * thrown, the run ends by calling onLocationResult with the original coordinates and error code 0.
 */
package com.zenlavex.homemate.model.location;

import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;

import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

import java.util.List;
import java.util.Locale;

class GeocodeThread extends Thread {
    final LocationHelper service;
    final double latitude;
    final double longitude;

    GeocodeThread(LocationHelper service, double latitude, double longitude) {
        super();
        this.service = service;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public void run() {
        // The fixed English locale asks the geocoder for English place names whatever the device
        // language, so the lowercased names stay comparable with the English defaults.
        Geocoder geocoder = new Geocoder(service.context, new Locale("en"));
        String country = "";
        String state = "";
        String city = "";
        try {
            // This is a blocking lookup that may use the network, which is why it runs on its own
            // thread; maxResults of 1 means only the first match is used.
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            LogUtil.i(LocationHelper.TAG, "processPosition()-addresses:" + addresses);
            if (addresses != null && addresses.size() > 0) {
                Address address = addresses.get(0);
                if (address != null) {
                    if (!TextUtils.isEmpty(address.getCountryName())) {// 国家名称
                        country = address.getCountryName().toLowerCase();
                    }
                    if (!TextUtils.isEmpty(address.getAdminArea())) {// 州,省
                        state = address.getAdminArea().toLowerCase();
                    }
                    if (!TextUtils.isEmpty(address.getLocality())) {// 市
                        city = address.getLocality().toLowerCase();
                    }
                    if (!TextUtils.isEmpty(address.getSubLocality())) {// 区、县
                        address.getSubLocality().toLowerCase();
                    }
                }
                // Defaults are applied per field, so a partial address mixes sources: an address
                // with country "France" and no admin area or locality yields "france" plus the
                // helper's default state and city.
                if (StringUtil.isEmpty(country)) {
                    country = service.defaultCountry;
                }
                if (StringUtil.isEmpty(state)) {
                    state = service.defaultState;
                }
                if (StringUtil.isEmpty(city)) {
                    city = service.defaultCity;
                }
                service.onLocationResult(country, state, city, latitude, longitude, 0);
            } else {
                // An empty or null address list leaves all three fields empty, so the result is
                // built entirely from the helper's defaults.
                if (StringUtil.isEmpty(country)) {
                    country = service.defaultCountry;
                }
                if (StringUtil.isEmpty(state)) {
                    state = service.defaultState;
                }
                if (StringUtil.isEmpty(city)) {
                    city = service.defaultCity;
                }
                service.onLocationResult(country, state, city, latitude, longitude, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The exception can come after some fields were already set from the address, so only
            // the fields still empty fall back to defaults.
            if (StringUtil.isEmpty(country)) {
                country = service.defaultCountry;
            }
            if (StringUtil.isEmpty(state)) {
                state = service.defaultState;
            }
            if (StringUtil.isEmpty(city)) {
                city = service.defaultCity;
            }
            LogUtil.i(LocationHelper.TAG, "processPosition()-异常捕获" +
                    " country = " + country +
                    " state = " + state + " city = " + city);
            service.onLocationResult(country, state, city, latitude, longitude, 0);
        }
    }
}
