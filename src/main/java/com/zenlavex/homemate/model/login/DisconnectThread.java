/*
 * Runs off the calling thread and passes each uid the loader recorded in failedUids to
 * MinaSocket.disconnect.
 */
package com.zenlavex.homemate.model.login;

import com.zenlavex.homemate.socket.MinaSocket;

import java.util.Iterator;

class DisconnectThread extends Thread {

    final GatewayLoader loader;

    DisconnectThread(GatewayLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        if (loader.failedUids != null && !loader.failedUids.isEmpty()) {
            // Uids are left in failedUids after disconnecting.
            Iterator iterator = loader.failedUids.iterator();
            while (iterator.hasNext()) {
                String uid = (String) iterator.next();
                MinaSocket.disconnect(uid);
            }
        }
    }
}
