/*
 * Handles the result of a device login request. Each result increments loginResultCount and closes
 * the loading dialog. Result 0 saves the returned uid and opens MySmartDeviceActivity with request
 * code 1, unless the dialog was cancelled. Result 12 shows the password error dialog, and any
 * other code shows a failure toast.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.Intent;

import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.event.BaseEvent;
import com.draroren.loulilouwai.utils.LogUtils;

class HomeDeviceResultListener implements BaseResultListener {

    final HomeFragment outer;

    HomeDeviceResultListener(HomeFragment outer) {
        super();
        this.outer = outer;
    }

    @Override
    public void onResultReturn(BaseEvent event) {
        LogUtils.info(event.getResult() + "---------" + event.getUid());
        outer.loginResultCount++;
        LogUtils.trace("onResultReturn", outer.loginResultCount + "");
        if (event.getResult() == 0) {
            outer.dismissLoadingDialog();
            //用户取消时不跳转
            if (outer.dialogCancelled) {
                // The cancel flag is cleared here, so one cancellation suppresses only one
                // successful result.
                outer.dialogCancelled = false;
            } else {
                LogUtils.debug("-----uid---" + event.getUid());
                outer.saveUid(event.getUid(), outer.hostActivity);
                Intent intent = new Intent(outer.hostActivity, MySmartDeviceActivity.class);
                outer.startActivityForResult(intent, 1);
            }
        } else if (event.getResult() == 12) {
            outer.dismissLoadingDialog();
            outer.showPasswordErrorDialog();
        } else {
            outer.dismissLoadingDialog();
            outer.showToast("请求失败", outer.hostActivity);
        }
    }
}
