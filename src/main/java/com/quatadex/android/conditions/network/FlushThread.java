/*
 * Runs the current client session's storage flush on its own thread, so the caller does not wait
 * for it.
 */
package com.quatadex.android.conditions.network;

import com.quatadex.android.MyApplication;

class FlushThread extends Thread {

    final ConnectivityReceiver receiver;

    FlushThread(ConnectivityReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        MyApplication.client.getSession().getStorage().flushAll();
    }
}
