// Stand-in for a Baidu walking-navigation SDK internal (not served): the navigation engine; no route is
// ever planned here, so the route's total distance is 0.
package com.baidu.platform.comapi.walknavi;

public class c_2 {
    private static final c_2 instance = new c_2();
    private final Route route = new Route();

    /** The current route's figures. */
    public static class Route {
        int totalDistance;

        /** Total distance of the route in metres. */
        public int b() {
            return totalDistance;
        }
    }

    public static c_2 a() {
        return instance;
    }

    public Route B() {
        return route;
    }
}
