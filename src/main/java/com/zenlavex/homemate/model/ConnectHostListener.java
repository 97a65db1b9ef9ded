/*
 * Passes the result of a server-host lookup back to its ServerConnectRequest. A result that
 * arrives after the connector was canceled is only logged; any other result is handed to a
 * ServerHostResolveTask on the socket thread pool.
 */
package com.zenlavex.homemate.model;

import com.zenlavex.homemate.util.LogUtil;

class ConnectHostListener extends ServerHostObtainer {
    final ServerConnectRequest connector;


    ConnectHostListener(ServerConnectRequest connector) {
        this.connector = connector;
    }

    @Override
    public void onHostObtained(String userName, String host, int errorCode) {
        LogUtil.d(ServerConnectRequest.TAG, "onServerHost()-userName:" + userName + ",ip:" + host + ",result:" + errorCode + ",reConnectSocket:" + connector.reConnectSocket);
        if (connector.canceled) {
            LogUtil.w(ServerConnectRequest.TAG, "onServerHost()-Obtain server host has been canceled.");
        } else {
            connector.taskExecutor.submitSocketTask(new ServerHostResolveTask(this, errorCode, userName));
        }
    }
}
