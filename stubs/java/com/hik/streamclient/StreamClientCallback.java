// Stand-in for the Hikvision stream SDK inside the EZVIZ camera SDK (not served): only the members the app calls.
package com.hik.streamclient;

public interface StreamClientCallback {
    void onFnPopRecvData(long clientHandle, int streamSession, int dataType, byte[] data, int dataSize);

    void onFnGetSignalProccessResult(long clientHandle, int streamSession, int errorCode);
}
