// Stand-in for the EZVIZ camera SDK (not served): only the members the app calls.
package com.videogo.openapi.bean.resp;

/** What probing a serial tells: the serial, and whether it is already on this account. */
public class CameraInfo implements java.io.Serializable {
    private final String deviceSerial;
    private final boolean added;

    public CameraInfo(String deviceSerial, boolean added) {
        this.deviceSerial = deviceSerial;
        this.added = added;
    }

    public String getDeviceSerial() { return deviceSerial; }
    public boolean isAdded() { return added; }

    @Override
    public String toString() {
        return "CameraInfo[" + deviceSerial + (added ? ", added]" : "]");
    }
}
