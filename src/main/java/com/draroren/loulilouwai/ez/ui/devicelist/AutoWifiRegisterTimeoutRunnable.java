/*
 * Handles the registration timeout at most once while timeoutFired stays false: it stamps
 * statusTime and moves the activity to status 102.
 */
package com.draroren.loulilouwai.ez.ui.devicelist;

import android.text.TextUtils;

import com.videogo.util.LogUtil;

class AutoWifiRegisterTimeoutRunnable implements Runnable {
    final AutoWifiOwner owner;

    AutoWifiRegisterTimeoutRunnable(AutoWifiOwner owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (!this.owner.activity.timeoutFired) {
            if (!(this.owner.activity.isRegistered || TextUtils.isEmpty(this.owner.activity.wifiName) || "NULL".equals(this.owner.activity.wifiName))) {
            }
            // The flag is set before changeStatus, so a second run does nothing.
            this.owner.activity.timeoutFired = true;
            this.owner.activity.statusTime = System.currentTimeMillis();
            this.owner.activity.changeStatus(102);
            LogUtil.debugLog("AutoWifiConnectingActivity", "STATUS_REGISTING 超时从服务器获取设备信息成功");
        }
    }
}
