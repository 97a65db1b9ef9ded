/*
 * Linkage result event with only cmd, serial and result fields.
 */
package com.zenlavex.homemate.event;

/**
 * 联动结果监听
 */

public class LinkageResultEvent extends BaseEvent {
    public LinkageResultEvent(int cmd, int serial, int result) {
        super(cmd,serial, result);
    }
}
