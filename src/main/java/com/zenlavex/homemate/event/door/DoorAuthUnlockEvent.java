package com.zenlavex.homemate.event.door;

import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.DoorUserData;
import com.zenlavex.homemate.event.BaseEvent;

/**
 * 门锁授权开锁
 */
public class DoorAuthUnlockEvent extends BaseEvent {

    private AuthUnlockData authUnlockData;

    private DoorUserData doorUserData;

    /**
     * @param authUnlockData authUnlockData
     * @param doorUserData doorUserData
     * @param cmd    cmd.
     * @param serial serial.
     * @param uid    uid.
     * @param result result.
     */
    public DoorAuthUnlockEvent(AuthUnlockData authUnlockData, DoorUserData
            doorUserData, int cmd, int serial, String uid, int result) {
        super(cmd, serial, uid, result);
        // Both data objects are kept as given and may be null when the request failed.
        this.authUnlockData = authUnlockData;
        this.doorUserData = doorUserData;
    }

    /**
     * Check getResult before using this, since it may be null.
     */
    public AuthUnlockData getAuthUnlockData() {
        return authUnlockData;
    }

    public DoorUserData getDoorUserData() {
        return doorUserData;
    }
}
