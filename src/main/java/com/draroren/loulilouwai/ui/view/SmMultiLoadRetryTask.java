package com.draroren.loulilouwai.ui.view;

/**
 * One retry of the multi-load for the given uid.
 */
class SmMultiLoadRetryTask implements Runnable {
    final SmMultiLoadListener owner;
    final String uid;

    SmMultiLoadRetryTask(SmMultiLoadListener owner, String uid) {
        this.owner = owner;
        this.uid = uid;
    }

    @Override
    public void run() {
        // Cancel first so two loads do not overlap.
        owner.activity.multiLoad.cancel();
        owner.activity.multiLoad.load(uid, 0L);
    }
}
