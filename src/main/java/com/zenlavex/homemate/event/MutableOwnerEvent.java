/*
 * Reply event whose owner uid can be replaced: setUid and getUid both use the private field
 * instead of the base uid.
 */
package com.zenlavex.homemate.event;

public class MutableOwnerEvent extends BaseEvent {
    // 拥有这笔数据的uid
    private String ownerUid;
    public MutableOwnerEvent(String ownerUid, int cmd, int serial, int result) {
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
