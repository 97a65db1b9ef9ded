// Stand-in for the EZVIZ camera SDK (not served): only the members the app calls.
package com.videogo.openapi.bean;

import java.util.Calendar;

/** A recording kept in the cloud. */
public class EZCloudRecordFile {
    private Calendar startTime;
    private Calendar stopTime;

    public Calendar getStartTime() { return startTime; }
    public void setStartTime(Calendar startTime) { this.startTime = startTime; }
    public Calendar getStopTime() { return stopTime; }
    public void setStopTime(Calendar stopTime) { this.stopTime = stopTime; }

    @Override
    public String toString() {
        return "EZCloudRecordFile[" + (startTime == null ? null : startTime.getTime()) + " - "
                + (stopTime == null ? null : stopTime.getTime()) + "]";
    }
}
