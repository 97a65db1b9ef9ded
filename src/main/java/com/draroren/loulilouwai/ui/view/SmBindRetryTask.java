/*
 * Delayed retry posted by SmBindCallback. It resends bind for the same uid, and the answer comes
 * back to that callback.
 */
package com.draroren.loulilouwai.ui.view;

class SmBindRetryTask implements Runnable {
    final SmBindCallback owner;
    final String uid;

    SmBindRetryTask(SmBindCallback owner, String uid) {
        this.owner = owner;
        this.uid = uid;
    }

    @Override
    public void run() {
        owner.bind(owner.activity.context, uid);
    }
}
