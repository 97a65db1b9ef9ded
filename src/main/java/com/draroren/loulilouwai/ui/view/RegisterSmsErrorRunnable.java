/*
 * Shows an SMS SDK error on the UI thread: it hides the loading dialog, parses the error's message
 * as JSON, and toasts the detail text when it is not empty.
 */
package com.draroren.loulilouwai.ui.view;

import org.json.JSONObject;

import com.draroren.loulilouwai.utils.LogUtils;
import com.draroren.loulilouwai.utils.StringUtils;

class RegisterSmsErrorRunnable implements Runnable {
    final RegisterSmsEventHandler parentHandler;
    final Object error;
    RegisterSmsErrorRunnable(RegisterSmsEventHandler parentHandler, Object error) {
        this.parentHandler = parentHandler;
        this.error = error;
    }

    @Override
    public void run() {
        this.parentHandler.fragment.loadingDialog.dismiss();
        try {
            // The error must be a Throwable whose message is JSON; anything else throws and lands
            // in the catch, which only logs.
            JSONObject reqObj = new JSONObject(((Throwable) this.error).getMessage().toString());
            // status is read only to require the key; if it is missing, this throws and the toast
            // is skipped.
            reqObj.get("status").toString();
            String detail = reqObj.get("detail").toString();
            if (!StringUtils.isEmpty(detail)) {
                this.parentHandler.fragment.showToast(detail, this.parentHandler.fragment.hostActivity);
            }

        } catch (Exception e) {
            LogUtils.log("呵呵---" + e.getMessage());
        }
    }
}
