/*
 * Puts a verification code that the SMS SDK has read automatically into the fragment's code field,
 * so the user does not have to type it.
 */
package com.draroren.loulilouwai.ui.view;

import cn.smssdk.SMSSDK;

class VerifyCodeFillListener implements SMSSDK.VerifyCodeReadListener {

    final ForgetPSWFragment outer;

    VerifyCodeFillListener(ForgetPSWFragment outer) {
        super();
        this.outer = outer;
    }

    @Override
    public void onReadVerifyCode(final String verifyCode) {
        outer.codeEdit.setText(verifyCode);
    }
}
