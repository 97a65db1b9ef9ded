/*
 * Runs on the UI thread after a failed SMS SDK event. It closes the loading dialog and, when the
 * error message is a JSON object with a non-empty "detail", shows that text as a toast.
 */
package com.draroren.loulilouwai.ui.view;

import com.draroren.loulilouwai.utils.LogUtils;
import com.draroren.loulilouwai.utils.StringUtils;

import org.json.JSONObject;

class SmsErrorRunnable implements Runnable {

    final SmsEventHandler host;
    final Object         error;

    SmsErrorRunnable(SmsEventHandler host, Object error) {
        this.host = host;
        this.error = error;
    }

    @Override
    public void run() {
        host.outer.loadingDialog.dismiss();
        try {
            // If error is not a Throwable, its message is null, or the message is not JSON with
            // both keys, the catch only logs and no toast appears.
            JSONObject jo = new JSONObject(((Throwable) error).getMessage().toString());
            String status = jo.get("status").toString();
            String detail = jo.get("detail").toString();
            if (!StringUtils.isEmpty(detail)) {
                host.outer.showToast(detail, host.outer.hostActivity);
            }
        } catch (Exception e) {
            LogUtils.debug("呵呵---" + e.getMessage());
        }

    }
}
