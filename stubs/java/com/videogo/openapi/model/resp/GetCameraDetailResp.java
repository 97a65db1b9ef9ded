// Stand-in for the EZVIZ camera SDK (not served): only the members the app calls.
package com.videogo.openapi.model.resp;

import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;

/** Holds the records that a camera-detail answer fills in. */
public class GetCameraDetailResp {
    public final DeviceInfoEx deviceInfoEx;
    public final CameraInfoEx cameraInfoEx;
    public final DeviceInfoEx relatedDeviceInfoEx;

    public GetCameraDetailResp(DeviceInfoEx device, CameraInfoEx camera, DeviceInfoEx related) {
        this.deviceInfoEx = device;
        this.cameraInfoEx = camera;
        this.relatedDeviceInfoEx = related;
    }
}
