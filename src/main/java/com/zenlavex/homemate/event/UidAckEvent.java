/*
 * Acknowledgement tied to a uid; getUid returns the uid given first in the constructor, not the
 * base field.
 */
package com.zenlavex.homemate.event;

/***
 * Event返回的时候有三个字段： resultCode = result, responseCmd = cmd, uid
 */
public class UidAckEvent extends BaseEvent {
    private String ownerUid;

    public UidAckEvent(String uid,int cmd, int serial, int result) {
        super(cmd,serial, result);
        this.ownerUid = uid;
    }
    @Override
    public String getUid() {
        return ownerUid;
    }
}
