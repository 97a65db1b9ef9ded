package com.zenlavex.homemate.event;

/**
 *Event返回的时候有三个字段： resultCode = result, responseCmd = cmd, uid
 */

public class UidCodeEvent extends BaseEvent {


    /**
     * The uid is stored in the base field, so no getUid override is needed.
     */
    public UidCodeEvent(int cmd, int serial, String uid, int result) {
        super(cmd,serial, uid, result);
    }


}
