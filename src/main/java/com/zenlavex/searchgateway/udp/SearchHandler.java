/*
 * Runs on the main looper and drives the UDP search rounds: message 1 starts another broadcast
 * round until the count limit is reached and then posts message 2, which reports the collected
 * gateways and stops the search.
 */
package com.zenlavex.searchgateway.udp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class SearchHandler extends Handler {
    final UdpSearchGateway gateway;

    SearchHandler(UdpSearchGateway searchGateway, Looper mainLooper) {
        super(mainLooper);
        this.gateway = searchGateway;
    }

    @Override
    public void handleMessage(Message msg) {
        int what = msg.what;
        if (what == 1) {
            if (gateway.isSearchDone()) {
                gateway.scheduleStop();
            } else {
                gateway.startSearch();
            }
        } else if (what == 2) {
            gateway.notifyResult(322);
            gateway.stop();
        }
    }
}
