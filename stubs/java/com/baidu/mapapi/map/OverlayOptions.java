// Stand-in for the Baidu map SDK (not served): describes an overlay that BaiduMap.addOverlay makes.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay build();
}
