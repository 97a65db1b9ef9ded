/*
 * Ends a probe that ran out of time by stamping the activity's statusTime, then showing error 1001
 * together with the activity's last recorded error.
 */
package com.draroren.loulilouwai.ez.ui.devicelist;

import com.videogo.util.LogUtil;

class AutoWifiProbeFailRunnable implements Runnable {
    final AutoWifiOwner owner;

    AutoWifiProbeFailRunnable(AutoWifiOwner owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.activity.statusTime = System.currentTimeMillis();
        LogUtil.debugLog("AutoWifiConnectingActivity", "超时从服务器获取设备信息失败");
        this.owner.activity.showError(1001, this.owner.activity.lastError);
    }
}
