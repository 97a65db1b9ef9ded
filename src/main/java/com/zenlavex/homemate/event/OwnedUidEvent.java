/*
 * Reply event tied to the uid that owns the data; getUid returns that owner uid.
 */
package com.zenlavex.homemate.event;

public class OwnedUidEvent extends BaseEvent {
    // 拥有这笔数据的uid
    private String ownerUid;

    public OwnedUidEvent(String ownerUid, int cmd, int serial, int result) {
        super(cmd,serial, result);
        this.ownerUid = ownerUid;
    }
    @Override
    public String getUid() {
        return ownerUid;
    }
}
