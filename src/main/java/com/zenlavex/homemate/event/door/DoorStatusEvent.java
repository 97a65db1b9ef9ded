package com.zenlavex.homemate.event.door;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * 门锁状态查询
 */
public class DoorStatusEvent extends BaseEvent {

    /**
     * @param cmd    cmd.
     * @param serial serial.
     * @param uid    uid.
     * @param result result.
     */
    public DoorStatusEvent(int cmd, int serial, String uid, int result) {
        // Passes the uid to the base class, which holds it for this event.
        super(cmd, serial, uid, result);
    }
}
