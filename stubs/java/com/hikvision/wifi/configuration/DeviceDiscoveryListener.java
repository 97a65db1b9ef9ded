// Stand-in for the Hikvision Wi-Fi configuration SDK (not served): only the members the app calls.
package com.hikvision.wifi.configuration;

public interface DeviceDiscoveryListener {
    void onDeviceFound(DeviceInfo info);

    void onDeviceLost(DeviceInfo info);

    void onError(String reason, int what);
}
