/*
 * Control result event that adds nothing beyond the base cmd, serial and result.
 */
package com.zenlavex.homemate.event;

/**
 * 控制结果
 */

public class ControlResultEvent extends BaseEvent {
    public ControlResultEvent(int cmd, int serial, int result) {
        super(cmd,serial, result);
    }
}
