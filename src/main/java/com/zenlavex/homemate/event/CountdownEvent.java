/*
 * Pairs a countdown reply's cmd, serial and result, held by BaseEvent, with the Countdown it
 * returned.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Countdown;

/**
 * 倒计时返回结果事件
 */
public class CountdownEvent extends BaseEvent {
    private Countdown countdown;

    public CountdownEvent(int cmd, int serial, int result, Countdown countdown) {
        super(cmd, serial, result);
        this.countdown = countdown;
    }
}
