/*
 * An Android Handler on the supplied Looper that hands every message to MultiLoad.onHandleMessage
 * on that looper's thread.
 */
package com.zenlavex.homemate.core.load;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * module: 处理当前的和待处理的请求
 *
 */
class LoadHandler extends Handler {
    final MultiLoad multiLoad;

    LoadHandler(MultiLoad multiLoad, Looper looper) {
        super(looper);
        this.multiLoad = multiLoad;
    }

    @Override
    public void handleMessage(Message msg) {
        multiLoad.onHandleMessage(msg);
    }
}
