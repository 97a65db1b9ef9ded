package com.zenlavex.homemate.event;

/**
 * 返回发送心跳结果事件
 */
public class HeartbeatEvent extends BaseEvent {
    public HeartbeatEvent(int cmd, int result, int version) {
        super(cmd, result, version);
    }

}
