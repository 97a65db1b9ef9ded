/*
 * Routes the result of a server connection back to a KeyRequestModel: it unregisters itself, then
 * passes the result code to onRequestKeyResult.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

class KeyRequestListener extends ServerConnectRequest {

    final KeyRequestModel model;

    KeyRequestListener(KeyRequestModel model, Context context) {
        super(context);
        this.model = model;
    }

    @Override
    public void onConnectResult(int result, String uid) {
        unregisterEvent(this);
        model.onRequestKeyResult(result);
    }

    @Override
    public void onServerKeyResult(String uid, int serial, String serverKey) {
    }
}
