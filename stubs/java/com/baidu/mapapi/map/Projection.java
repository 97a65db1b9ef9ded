// Stand-in for the Baidu map SDK (not served): converts between map points and view pixels with a
// Web Mercator projection around the map's centre (256 px world at zoom 0, doubling per level).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    private double scale() {
        return 256 * Math.pow(2, map.zoom);
    }

    private static double worldX(double lng, double scale) {
        return (lng + 180) / 360 * scale;
    }

    private static double worldY(double lat, double scale) {
        double phi = Math.toRadians(Math.max(-85.0511, Math.min(85.0511, lat)));
        return (1 - Math.log(Math.tan(phi) + 1 / Math.cos(phi)) / Math.PI) / 2 * scale;
    }

    public Point toScreenLocation(LatLng ll) {
        double s = scale();
        double x = worldX(ll.longitude, s) - worldX(map.center.longitude, s) + map.view.getWidth() / 2.0;
        double y = worldY(ll.latitude, s) - worldY(map.center.latitude, s) + map.view.getHeight() / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point p) {
        double s = scale();
        double wx = p.x - map.view.getWidth() / 2.0 + worldX(map.center.longitude, s);
        double wy = p.y - map.view.getHeight() / 2.0 + worldY(map.center.latitude, s);
        double lng = wx / s * 360 - 180;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / s))));
        return new LatLng(lat, lng);
    }
}
