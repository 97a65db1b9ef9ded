/*
 * Requests a key on reconnect, either from the server through connect or from one gateway uid
 * through requestGatewayKey. init clears the previous round's state before a new round.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

/**
 * 重连时请求key：从服务器获取服务器key，或在局域网向网关请求key
 */
public abstract class RequestKey extends ServerConnectRequest {

    public RequestKey(Context context) {
        super(context);
    }

    /**
     * 清除上次请求的状态
     */
    public void init() {
        // Resets the inherited canceled flag and empties pendingUserNames.
        canceled = false;
        pendingUserNames.clear();
    }

    public void requestServerKey() {
        connect();
    }

    public void requestLocalKey(String uid) {
        requestGatewayKey(uid);
    }
}
