/*
 * Carries a camera reply: BaseEvent keeps cmd, serial and result, and this class keeps the Device
 * and its CameraInfo, each returned unchanged by its getter.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Device;

/**
 * 摄像头设备回调
 */
public class CameraDeviceEvent extends BaseEvent {
    private Device device;
    private CameraInfo cameraInfo;

    public CameraDeviceEvent(int cmd, int serial, int result, Device device, CameraInfo cameraInfo) {
        super(cmd, serial, result);
        this.device = device;
        this.cameraInfo = cameraInfo;
    }

    public Device getDevice() {
        return device;
    }

    public CameraInfo getCameraInfo() {
        return cameraInfo;
    }
}
