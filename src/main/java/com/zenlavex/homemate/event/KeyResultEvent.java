/*
 * Reply event that returns a key string along with the base cmd, serial and result.
 */
package com.zenlavex.homemate.event;

public class KeyResultEvent extends BaseEvent {
    private String key;
    public KeyResultEvent(int cmd,int serial, int result, String key) {
        super(cmd, serial, result);
        this.key = key;
    }
    public String getKey() {
        return key;
    }
}
