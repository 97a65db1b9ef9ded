// Stand-in for the EZVIZ camera SDK (not served): only the members the app calls.
package com.videogo.remoteplayback;

import java.util.Calendar;

/** What is being played back: a time span, and the cloud or device file it lies in. */
public class RemotePlayBackFile {
    private Calendar startTime;
    private Calendar stopTime;
    private CloudFileEx cloudFile;
    private RemoteFileInfo remoteFileInfo;
    private int index;

    public Calendar getStartTime() { return startTime; }
    public void setStartTime(Calendar startTime) { this.startTime = startTime; }
    public Calendar getStopTime() { return stopTime; }
    public void setStopTime(Calendar stopTime) { this.stopTime = stopTime; }
    public CloudFileEx getCloudFile() { return cloudFile; }
    public void setCloudFile(CloudFileEx cloudFile) { this.cloudFile = cloudFile; }
    public RemoteFileInfo getRemoteFileInfo() { return remoteFileInfo; }
    public void setRemoteFileInfo(RemoteFileInfo remoteFileInfo) { this.remoteFileInfo = remoteFileInfo; }
    public int getIndex() { return index; }
    public void setIndex(int index) { this.index = index; }
}
