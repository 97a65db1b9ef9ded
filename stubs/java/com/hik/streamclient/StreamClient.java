// Stand-in for the Hikvision stream SDK inside the EZVIZ camera SDK (not served): only the members the app calls.
package com.hik.streamclient;

/** The stream-server client; no stream server is reachable from this build, so nothing has failed yet. */
public class StreamClient {
    private int lastError = 0;

    public synchronized int getLastError() {
        return lastError;
    }
}
