/*
 * Carries a status reply as a bare cmd, serial and result.
 */
package com.zenlavex.homemate.event;

/**
 * 返回状态结果事件
 */
public class StatusEvent extends BaseEvent{

    public StatusEvent(int cmd, int serial, int result) {
        super(cmd, serial, result);
    }
}
