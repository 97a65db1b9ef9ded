/*
 * Carries a uid with the reply's cmd, serial and result. getUid and setUid both use this class's
 * own field, overriding BaseEvent's versions.
 */
package com.zenlavex.homemate.event;

/**
 * 网关UID事件
 */
public class UidEvent extends BaseEvent {
    private String uid;

    public UidEvent(int cmd, int serial, int result, String uid) {
        super(cmd, serial, result);
        this.uid = uid;
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public void setUid(String uid) {
        this.uid = uid;
    }

}
