// Stand-in for the EZVIZ camera SDK (not served): only the members the app calls.
package com.videogo.openapi;

import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;

/** The device and camera a player talks to, and the facts the player needs from them. */
public class EZMediaCommunicator {
    private final DeviceInfoEx deviceInfoEx;
    private final CameraInfoEx cameraInfoEx;
    private String adUrl;
    private String localAdUrl = "";

    public EZMediaCommunicator(DeviceInfoEx deviceInfoEx, CameraInfoEx cameraInfoEx) {
        this.deviceInfoEx = deviceInfoEx;
        this.cameraInfoEx = cameraInfoEx;
    }

    public DeviceInfoEx getDeviceInfoEx() { return deviceInfoEx; }
    public CameraInfoEx getCameraInfoEx() { return cameraInfoEx; }
    public String getCameraID() { return cameraInfoEx == null ? null : cameraInfoEx.getCameraID(); }
    public int getIsEncrypt() { return deviceInfoEx == null ? 0 : deviceInfoEx.getIsEncrypt(); }
    public String getPassword() { return deviceInfoEx == null ? null : deviceInfoEx.getPassword(); }

    public void setRealPlayType(int type) {
        if (deviceInfoEx != null) {
            deviceInfoEx.setRealPlayType(type);
        }
    }

    public String getAdUrl() { return adUrl; }
    public String localInfo_getAdUrl() { return localAdUrl; }
    public void localInfo_setAdUrl(String url) { localAdUrl = url; }
}
