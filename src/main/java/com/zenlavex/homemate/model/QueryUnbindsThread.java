/*
 * Runs the first step of a wifi-device query off the calling thread: a key request when configAp
 * is set, otherwise the query itself.
 */
package com.zenlavex.homemate.model;

class QueryUnbindsThread extends Thread {
    final QueryUnbindsRequest owner;
    final boolean configAp;

    QueryUnbindsThread(QueryUnbindsRequest owner, boolean configAp) {
        this.owner = owner;
        this.configAp = configAp;
    }
    @Override
    public void run() {
        if (configAp) {
            owner.requestKey();
        } else {
            owner.sendUnbindQuery();
        }
    }
}
