/*
 * Delayed retry for a failed table load. It cancels whatever load MultiLoad is running and then
 * starts a fresh load for the same uid.
 */
package com.draroren.loulilouwai.ui.view;

import com.zenlavex.homemate.core.load.MultiLoad;

class SmMultiLoadRetryTask implements Runnable {
    final SmMultiLoadListener owner;
    final String uid;

    SmMultiLoadRetryTask(SmMultiLoadListener owner, String uid) {
        this.owner = owner;
        this.uid = uid;
    }

    @Override
    public void run() {
        MultiLoad.getInstance(owner.activity.context).cancel();
        MultiLoad.getInstance(owner.activity.context).load(uid, 0L);
    }
}
