// Stand-in for the Hikvision stream SDK inside the EZVIZ camera SDK (not served): only the members the app calls.
package com.hik.CASClient;

/** Receives a CAS session's stream data and messages. */
public interface CASClientCallback {
    void onDataCallBack(int sessionHandle, int reserve, int dataType, byte[] data, int dataSize);

    void onMessageCallBack(int sessionHandle, int msgType, int resultCode, int error, int dataType, int dataSize);

    void onP2PStatus(int status, int payload);
}
