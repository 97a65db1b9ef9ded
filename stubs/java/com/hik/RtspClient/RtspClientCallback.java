// Stand-in for the Hikvision stream SDK inside the EZVIZ camera SDK (not served): only the members the app calls.
package com.hik.RtspClient;

/** Receives an RTSP engine's stream data and messages. */
public interface RtspClientCallback {
    void onDataCallBack(int engineIndex, int dataType, byte[] data, int dataSize, int frameRate, int width, int height);

    void onMessageCallBack(int engineIndex, int msgType, int param1, int param2, int param3);
}
