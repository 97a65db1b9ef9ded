package com.quatadex.android.protocol.model;

/**
 * LOG records events, DONT_LOG records nothing, NONE blocks the application.
 */
public enum SessionMode {
    LOG, DONT_LOG, NONE
}
