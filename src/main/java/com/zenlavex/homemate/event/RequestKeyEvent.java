/*
 * Reply to a key request, returning a key string and a session id along with cmd, serial and
 * result.
 */
package com.zenlavex.homemate.event;

public class RequestKeyEvent extends BaseEvent {
    private String key;
    private String sessionId;
    /**
     * The key comes before sessionId in the argument list.
     */
    public RequestKeyEvent(int cmd, int serial, int result, String key,String sessionId) {
        super(cmd, serial, result);
        this.key = key;
        this.sessionId = sessionId;
    }
    public String getKey() {
        return key;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Prints both strings with cmd, serial and result, but not the uid.
     */
    @Override
    public String toString() {
        return "RequestKeyEvent [key=" + key + ", sessionId=" + sessionId + ", cmd=" + cmd + ", serial=" + serial + ", result=" + result
                + "]";
    }
}
