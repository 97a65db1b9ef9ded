/*
 * Puts the verification code read by the SMS SDK into the fragment's code field, so the user does
 * not have to type it.
 */
package com.draroren.loulilouwai.ui.view;

import cn.smssdk.SMSSDK;

class RegisterVerifyCodeFillListener implements SMSSDK.VerifyCodeReadListener {
    final RegisterFragment fragment;
    RegisterVerifyCodeFillListener(RegisterFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onReadVerifyCode(String result) {
        this.fragment.etVerifyCode.setText(result);
    }
}
