// Stand-in for the Baidu map search SDK (not served): there is no address service here, so the only
// known place is the one the location setting of the stand-in LocationClient names; a reverse geocode
// within 1 km of it answers with its city and address, any other point answers "not found".
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

public class GeoCoder {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** Answers the listener later on the main thread; false when the option has no point. */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option == null || option.location == null) {
            return false;
        }
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        result.location = option.location;
        BDLocation known = LocationClient.fromSetting();
        if (known != null && known.getCity() != null
                && distanceMeters(option.location, new LatLng(known.getLatitude(), known.getLongitude())) <= 1000) {
            result.error = ReverseGeoCodeResult.ERRORNO.NO_ERROR;
            result.address = known.getAddrStr() != null ? known.getAddrStr() : known.getCity();
            result.addressDetail = new ReverseGeoCodeResult.AddressComponent();
            result.addressDetail.city = known.getCity();
            PoiInfo poi = new PoiInfo();
            poi.name = result.address;
            poi.address = result.address;
            poi.city = known.getCity();
            poi.location = new LatLng(known.getLatitude(), known.getLongitude());
            result.poiList.add(poi);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }

    /** Great-circle distance on a sphere of the Earth's mean radius. */
    private static double distanceMeters(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(Math.min(1, h)));
    }
}
