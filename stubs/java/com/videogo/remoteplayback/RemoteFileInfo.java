// Stand-in for the EZVIZ camera SDK (not served): only the members the app calls.
package com.videogo.remoteplayback;

import java.util.Calendar;

/** A recording stored on the device. */
public class RemoteFileInfo {
    private Calendar startTime;
    private Calendar stopTime;

    public Calendar getStartTime() { return startTime; }
    public void setStartTime(Calendar startTime) { this.startTime = startTime; }
    public Calendar getStopTime() { return stopTime; }
    public void setStopTime(Calendar stopTime) { this.stopTime = stopTime; }
}
