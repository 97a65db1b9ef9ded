/*
 * Drives the lock manager from screen broadcasts. On screen-on, a member whose remaining count is
 * above zero gets the result callback registered, devices scanned and a one-key open started.
 * Screen-off and unlock remove that callback.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.draroren.loulilouwai.utils.LogUtils;
import com.draroren.loulilouwai.utils.StringUtils;

class LightScreenStateReceiver extends BroadcastReceiver {

    LightScreenStateReceiver(LightScreenLockService service) {
        super();
        this.service = service;
    }

    final LightScreenLockService service;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        //开屏
        if (action.equals(Intent.ACTION_SCREEN_ON)) {
            LogUtils.print("—— SCREEN_ON ——");
            // getRelateInfoId is treated as a count. An empty value means nothing happens, and a
            // non-numeric value makes Integer.valueOf throw NumberFormatException.
            String num = service.getUserEntity().getRelateInfoId();
            if (!StringUtils.isEmpty(num)) {
                int leftNum = Integer.valueOf(num);
                // Only status "1" counts as member. E.g. status "1" with count "3" starts the
                // scan, while count "0" does not.
                boolean isMember = "1".equals(service.getUserEntity().getUserStatus());
                if (isMember && leftNum > 0) {
                    service.lockManager.addResultCallBack(service.callback);
                    //扫描电子门
                    service.registerDevices();
                    service.lockManager.oneKeyOpenDevice(null, null, null);
                }
            }
            //关屏
        } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
            LogUtils.print("—— SCREEN_OFF ——");
            service.lockManager.removeResultCallBack(service.callback);
            service.lockManager.setLockMode(4, null, false);
        } else if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            //不处理
        } else if (action.equals(Intent.ACTION_USER_PRESENT)) {
            //解锁
            service.lockManager.removeResultCallBack(service.callback);
        }
    }
}
