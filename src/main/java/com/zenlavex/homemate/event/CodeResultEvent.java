/*
 * Result event carrying only the base cmd, serial and result code.
 */
package com.zenlavex.homemate.event;

public class CodeResultEvent extends BaseEvent {
    public CodeResultEvent(int cmd, int serial, int result) {
        super(cmd, serial, result);
    }
}
