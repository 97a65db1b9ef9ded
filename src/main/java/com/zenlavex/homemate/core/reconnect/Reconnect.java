/*
 * Eager singleton whose reconnect method only queues the action on the ReconnectManager singleton
 * and does no work itself.
 */
package com.zenlavex.homemate.core.reconnect;

/**
 * 重连入口，交给 ReconnectManager 排队执行
 */
public class Reconnect {
    private static final Reconnect INSTANCE = new Reconnect();

    public static Reconnect getInstance() {
        return INSTANCE;
    }

    public void reconnect(ReconnectAction reconnectAction) {
        ReconnectManager.getInstance().addReconnectAction(reconnectAction);
    }
}
