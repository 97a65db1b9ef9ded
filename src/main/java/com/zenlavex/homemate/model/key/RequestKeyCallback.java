/*
 * Receives connection and key replies from ServerConnectRequest and passes them to
 * GatewayManager's listeners. A reply is passed on only while its request is still pending. Its
 * pending marker is cleared right after the listeners return.
 */
package com.zenlavex.homemate.model.key;

import android.content.Context;

import com.zenlavex.homemate.model.ServerConnectRequest;
import com.zenlavex.homemate.util.LogUtil;

class RequestKeyCallback extends ServerConnectRequest {
    final GatewayManager manager;

    RequestKeyCallback(GatewayManager gatewayManager, Context context) {
        super(context);
        this.manager = gatewayManager;
    }

    @Override
    public void onConnectResult(int result, String message) {
        // If clearAllPending ran first, the marker is gone and the reply is only logged.
        if (this.manager.isServerPending()) {
            this.manager.notifyListeners(true, message, null, result);
            this.manager.removeServerPending();
            return;
        }
        LogUtil.e("RequestKeyX", "onRequestResult()-User has been cancel request server key.");
    }

    @Override
    public void onServerKeyResult(String uid, int state, String key) {
        if (this.manager.isHubPending(uid)) {
            // The key goes in the uid slot and the uid in the key slot; notifyListeners swaps them
            // back for the callback.
            this.manager.notifyListeners(false, key, uid, state);
            this.manager.finishHubRequest(uid);
            return;
        }
        LogUtil.e("RequestKeyX", "onRequestResult()-User has been cancel request " + uid + " key.");
    }
}
