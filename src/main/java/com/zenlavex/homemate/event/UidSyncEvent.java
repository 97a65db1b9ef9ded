/*
 * Sync reply whose owner uid can be changed after creation; getUid and setUid both read and write
 * the private owner field.
 */
package com.zenlavex.homemate.event;

public class UidSyncEvent extends BaseEvent {
    private String ownerUid;
    public UidSyncEvent(int cmd, int serial, int result,String ownerUid) {
        super(cmd, serial, result);
        this.ownerUid = ownerUid;
    }

    @Override
    public String getUid() {
        return ownerUid;
    }

    @Override
    public void setUid(String ownerUid) {
        this.ownerUid = ownerUid;
    }
}
