/*
 * RequestKey subclass that passes each key result back to the owning Reconnect.
 */
package com.zenlavex.homemate.core;

import android.content.Context;

import com.zenlavex.homemate.model.RequestKey;
import com.zenlavex.homemate.util.Logger;

/**
 * 把请求key的结果交回重连流程
 */
class RequestKeyTask extends RequestKey {
    final Reconnect owner;

    RequestKeyTask(Reconnect owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public void onConnectResult(int errorCode, String key) {
        // The key is not used here; only the error code goes to serverCallBack.
        owner.serverCallBack(errorCode);
    }

    /**
     * 局域网请求网关key的结果：失败时按登录方式改走局域网搜索或服务器
     */
    @Override
    public void onServerKeyResult(String uid, int errorCode, String key) {
        Logger.debug(Reconnect.TAG, "onServerKeyResult()-uid:" + uid + ",errorCode:" + errorCode);
        // The branches are tried in order. Success resets the login type and reports 0. Otherwise,
        // a uid for which isMDNS is false goes to doMDNSAfterFail, an only-LAN uid has its error
        // reported, and any other uid goes to the server key route.
        if (errorCode == 0) {
            owner.resetLoginType(uid);
            owner.callbacks(uid, 0);
        } else if (!owner.isMDNS(uid)) {
            owner.doMDNSAfterFail(uid, errorCode);
        } else if (owner.isOnlyLAN(uid)) {
            owner.callbacks(uid, errorCode);
        } else {
            owner.doReconnectServerKey();
        }
    }
}
