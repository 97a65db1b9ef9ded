/*
 * On the handler's thread, each message whose what is 1 makes the owning service request ads
 * again; JSON failures from that request are only printed.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;

class AdUpdateHandler extends Handler {

    final AdUpdateService outer;

    AdUpdateHandler(AdUpdateService outer) {
        super();
        this.outer = outer;
    }

    @Override
    public void handleMessage(Message msg) {
        // Other message types pass straight to the base handler.
        if (msg.what == 1) {
            try {
                outer.requestAds();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        super.handleMessage(msg);
    }
}
