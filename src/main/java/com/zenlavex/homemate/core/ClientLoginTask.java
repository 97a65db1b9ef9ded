/*
 * ClientLogin subclass that keeps a reference to the Reconnect that created it, without overriding
 * anything.
 */
package com.zenlavex.homemate.core;

import android.content.Context;

import com.zenlavex.homemate.model.ClientLogin;

/**
 * 重连使用的客户端登录
 */
class ClientLoginTask extends ClientLogin {
    final Reconnect owner;

    ClientLoginTask(Reconnect owner, Context context) {
        super(context);
        this.owner = owner;
    }
}
