/*
 * Main-looper handler for reconnect timeouts: on message 1 it reports code 322 with flag false
 * through the manager's checkCallback2 for the current action's uid.
 */
package com.zenlavex.homemate.core.reconnect;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.util.LogUtil;

/**
 * 重连超时处理handler
 */
class ReconnectHandler extends Handler {

    final ReconnectManager manager;
    
    ReconnectHandler(ReconnectManager manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // 根据超时来作回调
        if (msg.what == 1) {
            LogUtil.e(ReconnectManager.TAG, "handleMessage()-Reconnect timeout.\nmCurrentReconnectAction:" + manager.currentReconnectAction);
            // Nothing is reported when there is no current action or its uid is null.
            if (manager.currentReconnectAction != null
                    && manager.currentReconnectAction.getUid() != null) {
                manager.checkCallback2(manager.currentReconnectAction.getUid(),
                        322, false);
            }
        }
    }
}
