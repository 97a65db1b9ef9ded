/*
 * Routes SMS SDK callbacks to the forgot-password fragment. When an event completes, a submitted
 * code goes to onSubmitSuccess and a requested SMS or voice code goes to onCodeSent. Any other
 * result is passed to SmsErrorRunnable.
 */
package com.draroren.loulilouwai.ui.view;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

class SmsEventHandler extends EventHandler {

    final ForgetPSWFragment outer;

    SmsEventHandler(ForgetPSWFragment outer) {
        super();
        this.outer = outer;
    }

    @Override
    public void afterEvent(int event, int result, Object data) {
        if (result == SMSSDK.RESULT_COMPLETE) {
            if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                outer.onSubmitSuccess(result, data);
            } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                outer.onCodeSent(result, data);
            } else if (event == SMSSDK.EVENT_GET_VOICE_VERIFICATION_CODE) {
                outer.onCodeSent(result, data);

            }
        } else {
            // The error is handled through runOnUiThread because it closes a dialog and shows
            // toasts.
            outer.hostActivity.runOnUiThread(new SmsErrorRunnable(this, data));
        }
    }
}
