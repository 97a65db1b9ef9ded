/*
 * Probes the device by serial through the activity and passes the outcome to one of two callbacks,
 * delivered with runOnUiThread so the callbacks can update views.
 */
package com.draroren.loulilouwai.ez.ui.devicelist;

import com.videogo.util.LogUtil;

class AutoWifiProbeStatusRunnable implements Runnable {
    final AutoWifiOwner owner;
    final Runnable onFailure;
    final Runnable onSuccess;

    AutoWifiProbeStatusRunnable(AutoWifiOwner owner, Runnable onSuccess, Runnable onFailure) {
        this.owner = owner;
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
    }

    @Override
    public void run() {
        LogUtil.i("AutoWifiConnectingActivity", "in change status STATUS_REGISTING, begin probeDeviceInfo");
        int result = this.owner.activity.probeDevice(this.owner.activity.deviceSerial);
        LogUtil.i("AutoWifiConnectingActivity", "in change status STATUS_REGISTING, got probeDeviceInfo");
        // Result 0 counts as success only when cameraInfo is also set; 0 with a null cameraInfo
        // goes to onFailure.
        if (result == 0 && this.owner.activity.cameraInfo != null) {
            LogUtil.i("AutoWifiConnectingActivity", "in change status STATUS_REGISTING, probeDeviceInfo success, " + this.owner.activity.cameraInfo);
            this.owner.activity.runOnUiThread(this.onSuccess);
        } else if (result == 120021) {
            LogUtil.i("AutoWifiConnectingActivity", "in change status STATUS_REGISTING,  probeDeviceInfo error:ERROR_WEB_DIVICE_ONLINE_NOT_ADD");
            this.owner.activity.runOnUiThread(this.onSuccess);
        } else {
            LogUtil.i("AutoWifiConnectingActivity", "in change status STATUS_REGISTING, probeDeviceInfo camera not online");
            this.owner.activity.runOnUiThread(this.onFailure);
        }
    }
}
