// Stand-in for the EZVIZ camera SDK (not served): only the members the app calls.
package com.videogo.camera;

/** A camera (one channel of a device) as the SDK keeps it. */
public class CameraInfoEx {
    private String cameraID;
    private String deviceID;
    private int channelNo;
    private int videoLevel;
    private int streamType;
    private int forceStreamType;
    private boolean sharedCamera;

    public String getCameraID() { return cameraID; }
    public void setCameraID(String cameraID) { this.cameraID = cameraID; }
    public String getDeviceID() { return deviceID; }
    public void setDeviceID(String deviceID) { this.deviceID = deviceID; }
    public int getChannelNo() { return channelNo; }
    public void setChannelNo(int channelNo) { this.channelNo = channelNo; }
    public int getVideoLevel() { return videoLevel; }
    public void setVideoLevel(int videoLevel) { this.videoLevel = videoLevel; }
    public int getStreamType() { return streamType; }
    public int getForceStreamType() { return forceStreamType; }
    public boolean isSharedCamera() { return sharedCamera; }
}
