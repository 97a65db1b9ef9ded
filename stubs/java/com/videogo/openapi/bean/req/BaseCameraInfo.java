// Stand-in for the EZVIZ camera SDK (not served): only the members the app calls.
package com.videogo.openapi.bean.req;

public class BaseCameraInfo {
    private String cameraId;

    public String getCameraId() { return cameraId; }
    public void setCameraId(String cameraId) { this.cameraId = cameraId; }
}
