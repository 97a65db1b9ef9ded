/*
 * Reply event with a replaceable owner uid, built in cmd, serial, uid, result order; getUid and
 * setUid both use the private field.
 */
package com.zenlavex.homemate.event;

public class MutableUidEvent extends BaseEvent {
    // 拥有这笔数据的uid
    private String ownerUid;
    public MutableUidEvent(int cmd, int serial, String ownerUid, int result) {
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
