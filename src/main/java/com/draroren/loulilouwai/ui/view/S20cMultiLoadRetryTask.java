/*
 * Delayed retry for a failed table load. It cancels whatever load MultiLoad is running and then
 * starts a fresh load for the same uid.
 */
package com.draroren.loulilouwai.ui.view;

import com.zenlavex.homemate.core.load.MultiLoad;

class S20cMultiLoadRetryTask implements Runnable {
    final S20cMultiLoadListener owner;
    final String uid;

    S20cMultiLoadRetryTask(S20cMultiLoadListener owner, String uid) {
        this.owner = owner;
        this.uid = uid;
    }

    @Override
    public void run() {
        MultiLoad.getInstance(owner.activity.context).cancel();
        MultiLoad.getInstance(owner.activity.context).load(uid, 0L);
    }
}
