package com.zenlavex.homemate.event.door;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * 门锁设置
 */
public class DoorSettingEvent extends BaseEvent {


    /**
     * @param cmd    cmd.
     * @param serial serial.
     * @param uid    uid.
     * @param result result.
     */
    public DoorSettingEvent(int cmd, int serial, String uid, int result) {
        // Passes the uid to the base class, which holds it for this event.
        super(cmd, serial, uid, result);
    }
}
