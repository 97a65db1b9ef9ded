// Stand-in for the Hikvision stream SDK inside the EZVIZ camera SDK (not served): only the members the app calls.
package com.hik.RtspClient;

import java.util.HashMap;
import java.util.Map;

/**
 * The RTSP engine. Engines are kept in memory; starting a stream needs the camera's RTSP server,
 * which this build cannot reach, so it fails with NO_SERVER.
 */
public class RtspClient {
    public static final int NO_SERVER = 1;
    public static final int BAD_ENGINE = 2;

    private final Map<Integer, RtspClientCallback> engines = new HashMap<Integer, RtspClientCallback>();
    private int nextIndex = 0;
    private int lastError = 0;

    public synchronized int getLastError() {
        return lastError;
    }

    /** Returns the new engine's index, or -1 without a callback. */
    public synchronized int createRtspClientEngine(RtspClientCallback callback, int type) {
        if (callback == null) {
            lastError = BAD_ENGINE;
            return -1;
        }
        engines.put(nextIndex, callback);
        lastError = 0;
        return nextIndex++;
    }

    public synchronized boolean releaseRtspClientEngineer(int index) {
        return found(engines.remove(index) != null);
    }

    public synchronized boolean startRtspProc(int index, String url) {
        return request(index);
    }

    public synchronized boolean playbackByTime(int index, String url, String user, String password,
            ABS_TIME start, ABS_TIME stop) {
        return request(index);
    }

    public synchronized boolean stopRtspProc(int index) {
        return found(engines.containsKey(index));
    }

    public synchronized boolean pause(int index) {
        return request(index);
    }

    public synchronized boolean resume(int index) {
        return request(index);
    }

    /** No redirect happens without a server. */
    public synchronized String getRedirectUrl(int index) {
        return null;
    }

    /** Fills the timing array; nothing was timed, so it is left as zeros. */
    public synchronized boolean getTimes(int index, long[] times) {
        if (times != null) {
            java.util.Arrays.fill(times, 0L);
        }
        return found(engines.containsKey(index));
    }

    private boolean request(int index) {
        if (!found(engines.containsKey(index))) {
            return false;
        }
        lastError = NO_SERVER;
        return false;
    }

    private boolean found(boolean found) {
        lastError = found ? 0 : BAD_ENGINE;
        return found;
    }
}
