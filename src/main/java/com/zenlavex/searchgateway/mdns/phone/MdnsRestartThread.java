/*
 * Times one search: it waits 1.2 s, closes the socket, may rerun it once, then posts
 * MDNS_FINISHED. An interrupt from stopSearch ends it in the catch, so nothing is posted.
 */
package com.zenlavex.searchgateway.mdns.phone;

/**
 * 延时停止mdns socket，必要时重试一次，然后通知搜索结束
 */
class MdnsRestartThread extends Thread {

    final PhoneMdnsSearcher owner;

    MdnsRestartThread(PhoneMdnsSearcher owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(1200);
            owner.stopMdnsSocket();
            // startSearch sets searchRound to 1, so this retry runs at most once, and only when no
            // gateway has answered.
            if (owner.searchRound < 2 && owner.gateways.isEmpty()) {
                owner.startMdnsSocket();
                Thread.sleep(1200);
                owner.searchRound++;
            }
            if(owner.handler!= null){
                owner.handler.sendEmptyMessage(PhoneMdnsSearcher.MDNS_FINISHED );
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
