/*
 * Carries the reply to probing a gateway as bare cmd, serial and result.
 */
package com.zenlavex.homemate.event;

/**
 * 探测网关事件
 */
public class ProbeEvent extends BaseEvent {

    public ProbeEvent(int cmd, int serial, int result) {
        super(cmd, serial, result);
    }
}
