/*
 * Carries a quit reply as a bare cmd, serial and result.
 */
package com.zenlavex.homemate.event;

/**
 * 退出事件。
 */
public class QuitEvent extends BaseEvent {
    public QuitEvent(int cmd, int serial, int result) {
        super(cmd, serial, result);
    }
}
