/*
 * Reports a newly joined device, with cameras delivered separately through their own callback.
 */
package com.zenlavex.homemate.api.listener;

import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Device;

/**
 * 新设备入网上报
 */
public interface OnNewDeviceListener {
    void onNewDevice(Device device);

    void onNewCamera(CameraInfo cameraInfo);
}
