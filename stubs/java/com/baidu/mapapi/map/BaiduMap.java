// Stand-in for the Baidu map SDK (not served): the map's state (zoom, centre, overlays, location
// layer) without tiles; MapView draws the markers and passes taps and long presses here.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    final MapView view;
    float zoom = 12;
    LatLng center = new LatLng(0, 0);
    final List<Overlay> overlays = new ArrayList<Overlay>();
    InfoWindow infoWindow;
    boolean myLocationEnabled;
    MyLocationData myLocationData;
    private OnMarkerClickListener markerClickListener;
    private OnMapLongClickListener mapLongClickListener;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    BaiduMap(MapView view) {
        this.view = view;
    }

    public Projection getProjection() {
        return new Projection(this);
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update.zoom != null) {
            zoom = Math.max(3, Math.min(21, update.zoom));
        }
        if (update.target != null) {
            center = update.target;
        }
        view.invalidate();
    }

    public void animateMapStatus(MapStatusUpdate update) {
        // Applies the change at once with no animation, unlike the Baidu map, which animates to
        // the new status.
        setMapStatus(update);
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.invalidate();
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        view.invalidate();
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.build();
        overlays.add(overlay);
        view.invalidate();
        return overlay;
    }

    public void showInfoWindow(InfoWindow window) {
        // The window is only stored and MapView here never draws it, unlike the Baidu map, which
        // shows the window's view over the map.
        infoWindow = window;
        view.invalidate();
    }

    /** Removes all overlays and the info window. */
    public void clear() {
        overlays.clear();
        infoWindow = null;
        view.invalidate();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClickListener = listener;
    }

    /** A tap within 48 px of a marker clicks the topmost such marker. */
    boolean tap(Point p) {
        if (markerClickListener == null) {
            return false;
        }
        Projection projection = getProjection();
        Marker hit = null;
        for (Overlay o : overlays) {
            if (o instanceof Marker) {
                Point m = projection.toScreenLocation(((Marker) o).position);
                if (Math.hypot(m.x - p.x, m.y - p.y) <= 48 && (hit == null || o.zIndex >= hit.zIndex)) {
                    hit = (Marker) o;
                }
            }
        }
        return hit != null && markerClickListener.onMarkerClick(hit);
    }

    void longPress(Point p) {
        if (mapLongClickListener != null) {
            mapLongClickListener.onMapLongClick(getProjection().fromScreenLocation(p));
        }
    }
}
