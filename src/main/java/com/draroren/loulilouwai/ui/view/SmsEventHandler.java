package com.draroren.loulilouwai.ui.view;

import cn.smssdk.EventHandler;

class SmsEventHandler extends EventHandler {

    final ForgetPSWFragment outer;

    SmsEventHandler(ForgetPSWFragment outer) {
        super();
        this.outer = outer;
    }

    /**
     * A result of -1 counts as success, and event 2 and event 8 go to the same handler; any other
     * result shows the error on the UI thread.
     */
    @Override
    public void afterEvent(int event, int result, Object data) {
        if (result == -1) {
            if (event == 3) {
                outer.onSubmitSuccess(result, data);
            } else if (event == 2) {
                outer.onCodeSent(result, data);
            } else if (event == 8) {
                outer.onCodeSent(result, data);

            }
        } else {
            outer.hostActivity.runOnUiThread(new SmsErrorRunnable(this, data));
        }
    }
}
