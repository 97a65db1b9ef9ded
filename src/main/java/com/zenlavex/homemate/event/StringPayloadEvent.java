/*
 * Reply event carrying one opaque string payload alongside cmd, serial and result.
 */
package com.zenlavex.homemate.event;

public class StringPayloadEvent extends BaseEvent{
    private String payload;
    public StringPayloadEvent(int cmd, int serial, int result, String payload) {
        super(cmd, serial, result);
        this.payload = payload;
    }

    public String getPayload() {
        return payload;
    }
}
