package com.zenlavex.homemate.event.remote.bind;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * Remove remote bind event
 */
public class RemoveRemoteBindEvent extends BaseEvent {

    private String uid;

    /**
     * @param uid    uid.
     * @param cmd    cmd.
     * @param serial serial.
     * @param result result.
     */
    public RemoveRemoteBindEvent(String uid, int cmd, int serial, int result) {
        super(cmd, serial, result);
        this.uid = uid;
    }

    @Override
    public String getUid() {
        // Returns the uid given to this event's constructor, which shadows any uid the base class
        // keeps.
        return uid;
    }
}
