/*
 * Delayed retry posted by S20cUnbindCallback. It resends unbind for the same uid, and the answer
 * returns to that callback.
 */
package com.draroren.loulilouwai.ui.view;

class S20cUnbindRetryTask implements Runnable {
    final S20cUnbindCallback owner;
    final String uid;

    S20cUnbindRetryTask(S20cUnbindCallback owner, String uid) {
        this.owner = owner;
        this.uid = uid;
    }

    @Override
    public void run() {
        owner.unBind(owner.activity.context, uid);
    }
}
