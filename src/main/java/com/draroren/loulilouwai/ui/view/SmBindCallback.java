/*
 * Handles the answer to a bind request in the AddSMActivity flow. The first success records the
 * uid and starts the data-table load that SmMultiLoadListener follows.
 */
package com.draroren.loulilouwai.ui.view;

import com.zenlavex.homemate.core.load.MultiLoad;
import com.draroren.loulilouwai.utils.LogUtils;
import com.zenlavex.homemate.model.DeviceBind;

/**
 * 绑定设备的回调方法
 */
class SmBindCallback extends DeviceBind {
    final AddSMActivity activity;

    SmBindCallback(AddSMActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBindResult(String uid, int cmd, int result) {
        LogUtils.debug("result=" + result);
        // Once bindSucceeded is set, later results, including answers to pending retries, are
        // ignored.
        if (!activity.bindSucceeded) {
            if (result == 0) { // 绑定设备返回成功
                activity.bindSucceeded = true;
                activity.uid = uid;
                MultiLoad.getInstance(activity.context).load(uid, 0L);
            } else {
                // Failures retry every 2 seconds while the timeoutSeconds countdown is positive.
                // Once it reaches 0, a failure ends the retries.
                if (activity.timeoutSeconds > 0) { // 未超时则稍后重试
                    activity.handler.postDelayed(new SmBindRetryTask(this, uid), 2000L);
                }
            }
        }
    }
}
