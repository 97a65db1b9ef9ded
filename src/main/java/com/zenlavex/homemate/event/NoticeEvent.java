/*
 * Carries a notice reply as a bare cmd, serial and result.
 */
package com.zenlavex.homemate.event;

/**
 * 消息通知事件
 */
public class NoticeEvent extends BaseEvent {
    public NoticeEvent(int cmd, int serial, int result) {
        super(cmd, serial, result);
    }
}
