/*
 * Clears the owning PayloadProcessor's pendingUids on any message, whatever its contents, while
 * holding owner.lock so the clear doesn't interleave with other code synchronized on that lock.
 */
package com.zenlavex.homemate.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ProcessPayloadHandler extends Handler {
    final PayloadProcessor owner;

    ProcessPayloadHandler(PayloadProcessor owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        synchronized (owner.lock) {
            owner.pendingUids.clear();
        }
    }
}
