/*
 * Calls MyApplication.client.onNetworkAvailable on its own thread. NetworkReceiver starts one of
 * these when a connection comes up.
 */
package com.quatadex.android.conditions.network;

import com.quatadex.android.MyApplication;

class ConnectionThread extends Thread {

    final NetworkReceiver receiver;

    ConnectionThread(NetworkReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        MyApplication.client.onNetworkAvailable();
    }
}
