package com.draroren.loulilouwai.ui.view;

import cn.smssdk.SMSSDK;

/**
 * Fills the code field automatically with the verification code read from the SMS.
 */
class VerifyCodeFillListener2 implements SMSSDK.VerifyCodeReadListener {
    final RegisterFragment fragment;
    VerifyCodeFillListener2(RegisterFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onReadVerifyCode(String result) {
        this.fragment.etVerifyCode.setText(result);
    }
}
