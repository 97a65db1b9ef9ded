/*
 * Runnable that closes the MinaSocket connection for one hub uid when it runs, so the manager can
 * defer or hand off the disconnect.
 */
package com.zenlavex.homemate.model.gatewaybind;

import com.zenlavex.homemate.socket.MinaSocket;
import com.zenlavex.homemate.util.LogUtil;

class HubDisconnectTask implements Runnable {
    final String uid;
    final GatewayBindManager manager;

    HubDisconnectTask(GatewayBindManager gatewayBindManager, String str) {
        this.manager = gatewayBindManager;
        this.uid = str;
    }

    @Override
    public void run() {
        LogUtil.w(GatewayBindManager.TAG, "disconnect()-disconnect " + this.uid);
        MinaSocket.disconnect(this.uid);
    }
}
