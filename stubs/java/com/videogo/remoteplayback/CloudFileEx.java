// Stand-in for the EZVIZ camera SDK (not served): only the members the app calls.
package com.videogo.remoteplayback;

/** A cloud recording; times are 14-digit "yyyyMMddHHmmss" strings. */
public class CloudFileEx {
    private String startTime;
    private String stopTime;
    private String keyChecksum;
    private String downloadPath;

    public String getStartTime() { return startTime; }
    public void setStartTime(String startTime) { this.startTime = startTime; }
    public String getStopTime() { return stopTime; }
    public void setStopTime(String stopTime) { this.stopTime = stopTime; }
    /** The cloud server as "host:port". */
    public String getDownloadPath() { return downloadPath; }
    public void setDownloadPath(String downloadPath) { this.downloadPath = downloadPath; }
    public String getKeyChecksum() { return keyChecksum; }
    public void setKeyChecksum(String keyChecksum) { this.keyChecksum = keyChecksum; }
}
