/*
 * Update result event holding only cmd, serial and result.
 */
package com.zenlavex.homemate.event;

public class UpdateResultEvent extends BaseEvent {

    public UpdateResultEvent(int cmd, int serial, int result) {
        super(cmd, serial, result);
    }
}
