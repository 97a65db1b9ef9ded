package com.zenlavex.homemate.event.clotheshorse;

import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseCountdown;
import com.zenlavex.homemate.event.BaseEvent;

/**
 * 晾衣机倒计时event.
 *
 */
public class ClotheShorseCountdownEvent extends BaseEvent {

    /**
     * Stored from the constructor, but this class shows no getter for it.
     */
    private ClotheShorseCountdown countdown;

    /**
     *
     * @param countdown ClotheShorseCountdown
     * @param cmd int
     * @param serial int
     * @param result int
     */
    public ClotheShorseCountdownEvent(ClotheShorseCountdown countdown, int cmd, int serial, int result) {
        super(cmd, serial, result);
        this.countdown = countdown;
    }
}
