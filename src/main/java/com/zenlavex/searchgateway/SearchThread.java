/*
 * Starts one search off the caller's thread: stops any earlier search, starts the UDP search,
 * waits 50 ms, then starts mDNS in the finally block, so mDNS also starts if the sleep is
 * interrupted.
 */
package com.zenlavex.searchgateway;

class SearchThread extends Thread {
    final SearchGateway gateway;

    SearchThread(SearchGateway searchGateway) {
        this.gateway = searchGateway;
    }

    @Override
    public void run() {
        //先停止所有搜索.
        gateway.stopSearch();
        try {
            gateway.mUdpSearchGateway.start2(gateway);
            sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            //启动MDNS搜索网关.
            gateway.mMDNS.start(gateway.mContext, gateway);
        }
    }

}
