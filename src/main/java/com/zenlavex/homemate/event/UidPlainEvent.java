/*
 * Reply event that stores the uid directly in the base field through the four-argument
 * constructor.
 */
package com.zenlavex.homemate.event;

public class UidPlainEvent extends BaseEvent {


    public UidPlainEvent(int cmd, int serial, String uid, int result) {
        super(cmd, serial, uid, result);
    }

}
