/*
 * Removal result event holding only cmd, serial and result code.
 */
package com.zenlavex.homemate.event;

public class RemoveResultEvent extends BaseEvent {

    public RemoveResultEvent(int cmd, int serial, int result) {
        super(cmd, serial, result);
    }
}
