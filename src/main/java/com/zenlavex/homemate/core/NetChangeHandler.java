/*
 * Handler on the looper it is given that forwards message 0, posted by NetChangeHelper's debounce,
 * to the helper's onNetStateChanged; it ignores any other message.
 */
package com.zenlavex.homemate.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class NetChangeHandler extends Handler {
    final NetChangeHelper helper;

    NetChangeHandler(NetChangeHelper helper, Looper looper) {
        super(looper);
        this.helper = helper;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            helper.onNetStateChanged();
        }
    }
}
