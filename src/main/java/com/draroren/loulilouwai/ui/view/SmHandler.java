/*
 * Main-thread message loop that drives AddSMActivity's setup. Messages 1 and 2 tick down
 * timeoutSeconds and connectRetries once a second. Message 5 moves on to WifiCredentialsFragment,
 * and message 6 starts the unbind-then-bind sequence.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Handler;
import android.os.Message;

import com.draroren.loulilouwai.utils.LogUtils;

class SmHandler extends Handler {
    final AddSMActivity activity;

    SmHandler(AddSMActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        LogUtils.debug("what=" + msg.what + "---------");
        super.handleMessage(msg);
        switch (msg.what) {
            case 1: // 扫描倒计时
                // The test uses the value before the decrement. Starting at 3, the message fires
                // with 3, 2, 1 and 0, and the counter ends at -1. The retry callbacks read
                // timeoutSeconds > 0 as not yet timed out.
                if (activity.timeoutSeconds-- > 0) {
                    activity.handler.sendEmptyMessageDelayed(1, 1000L);
                }
                break;
            case 2:
                if (activity.connectRetries-- > 0) {
                    activity.handler.sendEmptyMessageDelayed(2, 1000L);
                }
                break;
            case 6:
                activity.startUnbindAndBind();
                break;
            case 5:
                LogUtils.info(activity.setupFailed + "-----------------------");
                // While setupFailed is set, one message 5 is swallowed and the flag is cleared.
                if (activity.setupFailed) {
                    activity.setupFailed = false;
                } else {
                    activity.dismissLoading();
                    activity.switchContent(new WifiCredentialsFragment(activity, activity.wifiSsidList, activity.targetSsid));
                    activity.cancelCountdown();
                }
                break;
            default:
                break;
        }
    }
}
