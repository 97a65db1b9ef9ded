/*
 * Reply result event that adds nothing to the base cmd, serial and result.
 */
package com.zenlavex.homemate.event;

public class ReplyResultEvent extends BaseEvent {
    public ReplyResultEvent(int cmd, int serial, int result) {
        super(cmd, serial, result);
    }
}
