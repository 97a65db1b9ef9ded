/*
 * Hides the loading dialog, then starts the voice timer when verifyType is "1" and the resend
 * timer for any other value, null included.
 */
package com.draroren.loulilouwai.ui.view;

/**
 * 倒计时启动任务
 */
class CountdownStartRunnable implements Runnable {
    final RegisterFragment fragment;
    CountdownStartRunnable(RegisterFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void run() {
        this.fragment.loadingDialog.dismiss();
        if ("1".equals(this.fragment.verifyType)) {
            this.fragment.voiceTimer.start();
        } else {
            this.fragment.resendTimer.start();
        }
    }
}
