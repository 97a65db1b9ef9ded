package com.android.volley;

import android.content.Context;

/**
 * The app's copy of Volley's error, which also carries the backend's status code
 * (e.g. 909 from a rejected token). It keeps the served library's members, so the
 * library's own classes use it unchanged.
 */
@SuppressWarnings("serial")
public class VolleyError extends Exception {
    public final NetworkResponse networkResponse;
    private long networkTimeMs;
    private final int statusCode;

    public VolleyError() {
        this(null, null, null, 0);
    }

    public VolleyError(NetworkResponse response) {
        this(null, null, response, 0);
    }

    public VolleyError(String exceptionMessage) {
        this(exceptionMessage, null, null, 0);
    }

    public VolleyError(String exceptionMessage, Throwable reason) {
        this(exceptionMessage, reason, null, 0);
    }

    /** Wraps another error, keeping its response and status code. */
    public VolleyError(Throwable cause) {
        this(cause == null ? null : cause.toString(), cause,
                cause instanceof VolleyError ? ((VolleyError) cause).networkResponse : null,
                cause instanceof VolleyError ? ((VolleyError) cause).statusCode : 0);
    }

    public VolleyError(int statusCode) {
        this(null, null, null, statusCode);
    }

    public VolleyError(int statusCode, String exceptionMessage) {
        this(exceptionMessage, null, null, statusCode);
    }

    private VolleyError(String message, Throwable cause, NetworkResponse response, int statusCode) {
        super(message, cause);
        this.networkResponse = response;
        this.statusCode = statusCode;
    }

    /** The backend's status code, or the HTTP status of the response when none was given. */
    public int getStatusCode() {
        if (statusCode == 0 && networkResponse != null) {
            return networkResponse.statusCode;
        }
        return statusCode;
    }

    /** Called before each request; the served library keeps no message data to load. */
    public static void loadMessageData(Context context) {
    }

    void setNetworkTimeMs(long networkTimeMs) {
        this.networkTimeMs = networkTimeMs;
    }

    public long getNetworkTimeMs() {
        return networkTimeMs;
    }
}
