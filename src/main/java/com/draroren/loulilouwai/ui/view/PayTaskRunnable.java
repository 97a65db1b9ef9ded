/*
 * Runs the Alipay payV2 call for orderInfo and posts the result map to the fragment's
 * messageHandler as a message with what 1.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 调用支付宝支付，结果交给Handler处理
 */
class PayTaskRunnable implements Runnable {
    final BaseFragment fragment;
    final String orderInfo;

    PayTaskRunnable(BaseFragment fragment, String orderInfo) {
        this.fragment = fragment;
        this.orderInfo = orderInfo;
    }

    @Override
    public void run() {
        PayTask alipay = new PayTask(fragment.hostActivity);
        // payV2 blocks until the payment flow ends, so this runnable must run off the main thread.
        // true asks the SDK to show its loading UI.
        Map<String, String> result = alipay.payV2(orderInfo, true);
        Message msg = new Message();
        msg.what = 1;
        msg.obj = result;
        fragment.messageHandler.sendMessage(msg);
    }
}
