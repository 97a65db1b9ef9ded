package com.zenlavex.homemate.event.clotheshorse;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * 晾衣机操作event.
 *
 */
public class ClotheShorseControlEvent extends BaseEvent {

    private String deviceId;

    /**
     *
     * @param uid uid
     * @param cmd int
     * @param serial int
     * @param result int
     */
    public ClotheShorseControlEvent(String uid, int cmd, int serial, int result) {
        super(cmd, serial, result);
        // Assigns the base class uid field directly, since this class declares no uid of its own.
        this.uid = uid;
    }

    /**
     *
     * @param uid uid
     * @param cmd int
     * @param serial int
     * @param result int
     * @param deviceId String
     */
    public ClotheShorseControlEvent(String uid, int cmd, int serial, int result, String deviceId) {
        this(uid, cmd, serial, result);
        // Chains to the four-argument constructor first, so the uid and base fields are set before
        // deviceId.
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public String toString() {
        // Omits the uid and the base class fields, and starts with a stray comma before deviceId.
        return "ClotheShorseControlEvent{" +
                ", deviceId=" + deviceId +
                '}';
    }
}
