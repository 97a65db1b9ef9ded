/*
 * Result of modifying a remote bind, keeping the uid in its own field, which getUid returns and
 * toString prints before the BaseEvent text.
 */
package com.zenlavex.homemate.event.remote.bind;

import com.zenlavex.homemate.event.BaseEvent;

public class ModifyRemoteBindEvent extends BaseEvent {

    private String uid;

    /**
     * @param uid    uid.
     * @param cmd    cmd.
     * @param serial serial.
     * @param result result.
     */
    public ModifyRemoteBindEvent(String uid, int cmd, int serial, int result) {
        super(cmd, serial, result);
        this.uid = uid;
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public String toString() {
        return "ModifyRemoteBindEvent{" +
                "uid='" + uid + '\'' +
                "} " + super.toString();
    }
}
