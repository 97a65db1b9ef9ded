package com.quatadex.android.protocol.model.filter;

/**
 * Kinds of events the conditions report; a session keeps those its filters name.
 */
public enum EventType {
    NETWORK, POWER, SYSTEM, TELEPHONY
}
