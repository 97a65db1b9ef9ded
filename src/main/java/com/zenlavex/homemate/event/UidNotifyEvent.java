/*
 * Notification event bound to an owner uid, which getUid returns in place of the base uid field.
 */
package com.zenlavex.homemate.event;

/**
 * Event返回的时候有三个字段： resultCode = result, responseCmd = cmd, uid
 */
public class UidNotifyEvent extends BaseEvent {
    private String ownerUid;
    public UidNotifyEvent(String ownerUid, int cmd,int serial, int result) {
        super(cmd,serial, result);
        this.ownerUid = ownerUid;
    }
    @Override
    public String getUid() {
        return ownerUid;
    }
}
