/*
 * Runs on the socket thread pool for ServerConnectRequest. Without a current server host it starts
 * a host lookup for the user, whose result comes back through ConnectHostListener; otherwise it
 * connects and requests the key directly.
 */
package com.zenlavex.homemate.model;

import android.text.TextUtils;

import com.zenlavex.homemate.data.HostManager;
import com.zenlavex.homemate.util.LogUtil;

class ServerKeyTask implements Runnable {
    final String userName;
    final ServerConnectRequest connector;
    final boolean reConnect;

    ServerKeyTask(ServerConnectRequest connector, String userName,boolean reConnect) {
        this.connector = connector;
        this.userName = userName;
        this.reConnect=reConnect;
    }

    @Override
    public void run() {
        String curHost = HostManager.getCurrentServerHost();
        LogUtil.d(ServerConnectRequest.TAG, "requestServerKey()-userName:" + userName + ",curHost:" + curHost);
        if (TextUtils.isEmpty(curHost)) {
            // hostListener is created in connectForUser before this task is submitted.
            connector.hostListener.obtainHostForUser(connector.mContext, userName);
        } else {
            // The reConnect flag is passed through, so with an open socket and reConnect false no
            // new connection is made.
            connector.connectAndRequestKey(reConnect);
        }
    }
}
