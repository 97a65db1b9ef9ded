// Stand-in for the Hikvision stream SDK inside the EZVIZ camera SDK (not served): only the members the app calls.
package com.hik.CASClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The CAS (device access server) client. Sessions are kept in memory; every request that would
 * need the CAS server fails with NO_SERVER, since no CAS server is reachable from this build.
 */
public class CASClient {
    /** Raw CAS error: the server could not be reached. */
    public static final int NO_SERVER = 2;
    /** Raw CAS error: unknown session handle. */
    public static final int BAD_SESSION = 3;

    private final Map<Integer, CASClientCallback> sessions = new HashMap<Integer, CASClientCallback>();
    private int nextHandle = 0;
    private int lastError = 0;

    public synchronized int getLastError() {
        return lastError;
    }

    public synchronized int createSession(CASClientCallback callback) {
        int handle = nextHandle++;
        sessions.put(handle, callback);
        lastError = 0;
        return handle;
    }

    public synchronized boolean destroySession(int handle) {
        return ok(sessions.remove(handle) != null);
    }

    public synchronized boolean stop(int handle) {
        return ok(sessions.containsKey(handle));
    }

    public synchronized boolean playbackStart(int handle, ST_STREAM_INFO info, String startTime, String stopTime) {
        return serverRequest(handle);
    }

    public synchronized boolean cloudReplayStart(int handle, ST_SERVER_INFO server, ST_CLOUDREPLAY_INFO info) {
        return serverRequest(handle);
    }

    public synchronized boolean playbackStop(int handle) {
        return ok(sessions.containsKey(handle));
    }

    public synchronized boolean playbackPause(int handle) {
        return serverRequest(handle);
    }

    public synchronized boolean playbackResume(int handle) {
        return serverRequest(handle);
    }

    public synchronized boolean getDevOperationCodeEx(ST_SERVER_INFO server, String token, String hardwareCode,
            String[] serials, int count, List<ST_DEV_INFO> result) {
        lastError = NO_SERVER;
        return false;
    }

    public synchronized boolean getDevStorageStatus(String token, ST_SERVER_INFO server, ST_DEV_INFO dev,
            List<ST_STORAGE_STATUS> result, boolean encrypt) {
        lastError = NO_SERVER;
        return false;
    }

    public synchronized boolean formatDisk(ST_SERVER_INFO server, String token, ST_DEV_INFO dev, int index,
            boolean encrypt) {
        lastError = NO_SERVER;
        return false;
    }

    public synchronized boolean devUpgrade(String token, ST_SERVER_INFO server, ST_DEV_INFO dev, boolean encrypt) {
        lastError = NO_SERVER;
        return false;
    }

    private boolean serverRequest(int handle) {
        if (!sessions.containsKey(handle)) {
            return ok(false);
        }
        lastError = NO_SERVER;
        return false;
    }

    private boolean ok(boolean found) {
        lastError = found ? 0 : BAD_SESSION;
        return found;
    }
}
