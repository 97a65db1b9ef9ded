/*
 * Abstract base that only stores the given context for subclasses to use.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

/**
 * 重连后的客户端登录
 */
public abstract class ClientLogin {
    protected final Context mContext;

    public ClientLogin(Context context) {
        mContext = context;
    }
}
