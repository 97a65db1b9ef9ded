package com.zenlavex.homemate.event.remote.bind;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * Add remote bind event
 */
public class AddRemoteBindEvent extends BaseEvent {

    private String uid;

    /**
     * @param uid    uid.
     * @param cmd    cmd.
     * @param serial serial.
     * @param result result.
     */
    public AddRemoteBindEvent(String uid, int cmd, int serial, int result) {
        super(cmd, serial, result);
        this.uid = uid;
    }

    @Override
    public String getUid() {
        // Overrides the base getter so callers read the uid this event was built with, not one
        // held by the base class.
        return uid;
    }

    @Override
    public String toString() {
        // Prefixes this event's own uid to the base class text.
        return "AddRemoteBindEvent{" +
                "uid='" + uid + '\'' +
                "} " + super.toString();
    }
}
