/*
 * Delayed retry posted by S20cBindCallback. It resends bind for the same uid, and the answer comes
 * back to that callback.
 */
package com.draroren.loulilouwai.ui.view;

class S20cBindRetryTask implements Runnable {
    final S20cBindCallback owner;
    final String uid;

    S20cBindRetryTask(S20cBindCallback owner, String uid) {
        this.owner = owner;
        this.uid = uid;
    }

    @Override
    public void run() {
        owner.bind(owner.activity.context, uid);
    }
}
