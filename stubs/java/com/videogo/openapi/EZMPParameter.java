// Stand-in for the EZVIZ camera SDK (not served): only the members the app calls.
package com.videogo.openapi;

/** What a media player is set up to play. mPlayType: 0 live, 1 playback, 2 demo live. */
public class EZMPParameter {
    public static final int EZMP_PLAY_BACK = 1;

    public int mPlayType = 0;
    public String mCameraId;
    public String mDeviceSerial;
    public String mRtspUrl;
    public int mStreamType = -1;
    public boolean mStreamLimitSwitch;
    public int mStreamLimitTime;
    public EZMediaCommunicator mEZCommunicator;
}
