/*
 * Marker tap handler that asks the fragment to show the info window for the tapped marker.
 * Returning true marks the click as consumed, so the map's default marker handling does not run.
 */
package com.draroren.loulilouwai.ui.view;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;

class PositionMarkerClickListener implements BaiduMap.OnMarkerClickListener {
    final PositionMapviewFragment fragment;

    PositionMarkerClickListener(PositionMapviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        this.fragment.showMarkerInfoWindow(marker);
        return true;
    }
}
