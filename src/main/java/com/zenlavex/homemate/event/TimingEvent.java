package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Timing;

/**
 * 定时结果事件
 */
public class TimingEvent extends BaseEvent {
    private Timing timing;

    /**
     * Pairs a timing reply's cmd, serial and result, held by BaseEvent, with the Timing that
     * getTiming returns.
     */
    public TimingEvent(int cmd, int serial, int result, Timing timing) {
        super(cmd, serial, result);
        this.timing = timing;
    }

    public Timing getTiming() {
        return timing;
    }
}
