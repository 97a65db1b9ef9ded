/*
 * Thread that closes every MinaSocket connector when started; exitAccount starts one after
 * clearing the current-user cache.
 */
package com.zenlavex.homemate.core;

import com.zenlavex.homemate.socket.MinaSocket;

class DisconnectThread extends Thread {
    final AccountManager owner;

    DisconnectThread(AccountManager accountManager) {
        super();
        owner = accountManager;
    }

    @Override
    public void run() {
        if (owner.context != null) {
        }

        MinaSocket.disConnectConnectors();
    }
}
