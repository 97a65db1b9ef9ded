/*
 * Query reply tied to an owner uid given last in the constructor; getUid returns that owner.
 */
package com.zenlavex.homemate.event;

public class UidQueryEvent extends BaseEvent {
    private String ownerUid;

    public UidQueryEvent(int cmd, int serial, int result, String ownerUid) {
        super(cmd, serial, result);
        this.ownerUid = ownerUid;
    }

    @Override
    public String getUid() {
        return ownerUid;
    }
}
