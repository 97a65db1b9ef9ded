/*
 * Plain acknowledgement event holding only the base cmd, serial and result.
 */
package com.zenlavex.homemate.event;

public class AckResultEvent extends BaseEvent {

    public AckResultEvent(int cmd, int serial, int result) {
        super(cmd,serial, result);
    }
}
