/*
 * Status reply tied to the owner uid of the data; getUid returns that uid instead of the base
 * field.
 */
package com.zenlavex.homemate.event;

public class UidStatusEvent extends BaseEvent {
    // 拥有这笔数据的uid
    private String ownerUid;

    public UidStatusEvent(String ownerUid, int cmd, int serial, int result) {
        super(cmd, serial, result);
        this.ownerUid = ownerUid;
    }
    @Override
    public String getUid() {
        return ownerUid;
    }
}
