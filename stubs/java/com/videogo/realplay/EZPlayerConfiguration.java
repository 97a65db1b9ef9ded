// Stand-in for the EZVIZ camera SDK (not served): only the members the app calls.
package com.videogo.realplay;

public class EZPlayerConfiguration {
    private boolean streamLimitSwitch;
    private int streamLimitTime;
    private int streamType = -1;

    public boolean getStreamLimitSwitch() { return streamLimitSwitch; }
    public void setStreamLimitSwitch(boolean on) { streamLimitSwitch = on; }
    public int getStreamLimitTime() { return streamLimitTime; }
    public void setStreamLimitTime(int seconds) { streamLimitTime = seconds; }
    public int getStreamType() { return streamType; }
    public void setStreamType(int type) { streamType = type; }
}
