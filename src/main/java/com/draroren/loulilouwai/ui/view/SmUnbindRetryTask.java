/*
 * Delayed retry posted by SmUnbindCallback. It resends unbind for the same uid, and the answer
 * returns to that callback.
 */
package com.draroren.loulilouwai.ui.view;

class SmUnbindRetryTask implements Runnable {
    final SmUnbindCallback owner;
    final String uid;

    SmUnbindRetryTask(SmUnbindCallback owner, String uid) {
        this.owner = owner;
        this.uid = uid;
    }

    @Override
    public void run() {
        owner.unBind(owner.activity.context, uid);
    }
}
