package com.draroren.loulilouwai.ui.view;

import cn.smssdk.EventHandler;

/**
 * Result -1 means success. Event 3 goes to submit, and events 2 and 8 both go to onAfterGetVoice.
 */
class RegisterSmsEventHandler extends EventHandler {
    final RegisterFragment fragment;
    RegisterSmsEventHandler(RegisterFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void afterEvent(int event, int result, Object data) {
        if (result == -1) {
            if (event == 3) {
                this.fragment.onVerifySuccess(result, data);
            } else if (event == 2) {
                this.fragment.onCodeSent(result, data);
            } else if (event != 1 && event == 8) {
                this.fragment.onCodeSent(result, data);
            }

        } else {
            //错误信息回调
            this.fragment.hostActivity.runOnUiThread(new RegisterSmsErrorRunnable(this, data));
        }
    }
}
