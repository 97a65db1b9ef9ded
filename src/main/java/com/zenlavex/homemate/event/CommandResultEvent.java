/*
 * Reply event for a command, holding only cmd, serial and result.
 */
package com.zenlavex.homemate.event;

public class CommandResultEvent extends BaseEvent {
    public CommandResultEvent(int cmd, int serial, int result) {
        super(cmd, serial, result);
    }


}
