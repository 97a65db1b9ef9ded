/*
 * Carries a returned uid with the reply's cmd, serial and result; getUid reads this class's own
 * field.
 */
package com.zenlavex.homemate.event;

/**
 * 返回uid结果事件
 */
public class ClientUidEvent extends BaseEvent {
    private String uid;

    public ClientUidEvent(String uid, int cmd, int serial, int result) {
        super(cmd, serial, result);
        this.uid = uid;
    }

    @Override
    public String getUid() {
        return uid;
    }
}
