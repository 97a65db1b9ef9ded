/*
 * Reports the result of sending a heartbeat as a bare cmd, serial and result.
 */
package com.zenlavex.homemate.event;

/**
 * 返回发送心跳结果事件
 */
public class HeartbeatEvent extends BaseEvent {
    public HeartbeatEvent(int cmd, int serial, int result) {
        super(cmd, serial, result);
    }

}
