/*
 * Status result event; the subclass adds no fields or methods.
 */
package com.zenlavex.homemate.event;

/**
 * 只返回cmd, serial, result
 */

public class StatusResultEvent extends BaseEvent {

    public StatusResultEvent(int cmd, int serial, int result) {
        super(cmd,serial, result);
    }
}
