/*
 * Handles the answer to the unbind request that starts the unbind-then-bind sequence. The first
 * success binds the same uid through activity.deviceBind.
 */
package com.draroren.loulilouwai.ui.view;

import com.zenlavex.homemate.model.DeviceUnbind;

/**
 * 解除绑定设备的回调方法
 */
class SmUnbindCallback extends DeviceUnbind {
    final AddSMActivity activity;

    SmUnbindCallback(AddSMActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUnbindResult(String uid, int cmd, int result) {
        // Once unbindSucceeded is set, repeated results are ignored. A success while setupFailed
        // is set stops the sequence there, without binding.
        if (!activity.unbindSucceeded) {
            if (result == 0) { // 解绑设备返回成功
                activity.unbindSucceeded = true;
                if (!activity.setupFailed) {
                    activity.deviceBind.bind(activity.context, uid);
                }
            } else {
                // Failures retry after 2 seconds until timeoutSeconds reaches 0.
                if (activity.timeoutSeconds > 0) { // 未超时则稍后重试
                    activity.handler.postDelayed(new SmUnbindRetryTask(this, uid), 2000L);
                }
            }
        }
    }
}
