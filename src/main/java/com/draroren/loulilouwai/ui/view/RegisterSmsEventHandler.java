/*
 * Routes SMS SDK callbacks for registration. Completed code submissions go to onVerifySuccess, and
 * completed text or voice code requests go to onCodeSent. Any result that is not complete posts an
 * error runnable to the UI thread.
 */
package com.draroren.loulilouwai.ui.view;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

class RegisterSmsEventHandler extends EventHandler {
    final RegisterFragment fragment;
    RegisterSmsEventHandler(RegisterFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void afterEvent(int event, int result, Object data) {
        if (result == SMSSDK.RESULT_COMPLETE) {
            if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                this.fragment.onVerifySuccess(result, data);
            } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                this.fragment.onCodeSent(result, data);
            } else if (event != SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES && event == SMSSDK.EVENT_GET_VOICE_VERIFICATION_CODE) {
                this.fragment.onCodeSent(result, data);
            }

        } else {
            //错误信息回调
            this.fragment.hostActivity.runOnUiThread(new RegisterSmsErrorRunnable(this, data));
        }
    }
}
