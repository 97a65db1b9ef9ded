/*
 * Closes the fragment's loading dialog and starts the countdown that matches codeType: "1" starts
 * the SMS timer and "2" the voice timer, while any other value starts neither.
 */
package com.draroren.loulilouwai.ui.view;

class ForgetPswCountdownRunnable implements Runnable {

    final ForgetPSWFragment outer;

    ForgetPswCountdownRunnable(ForgetPSWFragment outer) {
        super();
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.loadingDialog.dismiss();
        if ("1".equals(outer.codeType)) {
            outer.smsTimer.start();
        } else if ("2".equals(outer.codeType)) {
            outer.voiceTimer.start();
        }
    }
}
