/*
 * Handles the answer to the unbind request that starts the unbind-then-bind sequence. The first
 * success binds the same uid through activity.deviceBind.
 */
package com.draroren.loulilouwai.ui.view;

import com.zenlavex.homemate.model.DeviceUnbind;

/**
 * 解除绑定设备的回调方法
 */
class S20cUnbindCallback extends DeviceUnbind {
    final AddS20cActivity activity;

    S20cUnbindCallback(AddS20cActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUnbindResult(String uid, int cmd, int result) {
        // Once unbindDone is set, repeated results are ignored. A success while setupFailed is set
        // stops the sequence there, without binding.
        if (!activity.unbindDone) {
            if (result == 0) { // 解绑设备返回成功
                activity.unbindDone = true;
                if (!activity.setupFailed) {
                    activity.deviceBind.bind(activity.context, uid);
                }
            } else {
                // Failures retry after 2 seconds until waitSeconds reaches 0.
                if (activity.waitSeconds > 0) { // 未超时则稍后重试
                    activity.handler.postDelayed(new S20cUnbindRetryTask(this, uid), 2000L);
                }
            }
        }
    }
}
