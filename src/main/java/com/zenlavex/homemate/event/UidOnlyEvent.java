package com.zenlavex.homemate.event;

/**
 *Event返回的时候有三个字段： responseCmd =cmd, resultCode = result,uid
 */
public class UidOnlyEvent extends BaseEvent {
    /**
     * The uid is stored in the base field, so no override is needed.
     */
    public UidOnlyEvent(int cmd, int serial, String uid, int result) {
        super(cmd,serial, uid, result);
    }
}
