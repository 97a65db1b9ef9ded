package com.zenlavex.homemate.event.clotheshorse;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * 晾衣机event.
 *
 */
public class ClotheShorseEvent extends BaseEvent {

    /**
     * Declared here, so getUid returns this field and not the base class uid.
     */
    private String uid;

    /**
     * @param uid    uid.
     * @param cmd    cmd.
     * @param serial serial.
     * @param result result.
     */
    public ClotheShorseEvent(String uid, int cmd, int serial, int result) {
        super(cmd, serial, result);
        this.uid = uid;
    }

    @Override
    public String getUid() {
        return uid;
    }
}
