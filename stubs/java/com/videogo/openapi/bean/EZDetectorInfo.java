// Stand-in for the EZVIZ camera SDK (not served): only the members the app calls.
package com.videogo.openapi.bean;

/** A detector (sensor) attached to an alarm box. */
public class EZDetectorInfo {
    private String detectorType;
    private int faultZoneStatus;
    private int offlineStatus;

    public String getDetectorType() { return detectorType; }
    public void setDetectorType(String detectorType) { this.detectorType = detectorType; }
    public int getFaultZoneStatus() { return faultZoneStatus; }
    public void setFaultZoneStatus(int status) { this.faultZoneStatus = status; }
    public int getOfflineStatus() { return offlineStatus; }
    public void setOfflineStatus(int status) { this.offlineStatus = status; }
}
