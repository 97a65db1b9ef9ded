package com.zenlavex.homemate.event.clotheshorse;

import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseStatus;
import com.zenlavex.homemate.event.BaseEvent;

/**
 * 晾衣机状态.
 *
 */
public class ClotheShorseStatusEvent extends BaseEvent {

    private ClotheShorseStatus status;

    /**
     *
     * @param status status
     * @param cmd int
     * @param serial int
     * @param result int
     */
    public ClotheShorseStatusEvent(ClotheShorseStatus status, int cmd, int serial, int result) {
        super(cmd, serial, result);
        // The status object may be null when the request failed; check getResult first.
        this.status = status;
    }

    public ClotheShorseStatus getStatus() {
        return status;
    }
}
