/*
 * Adds the configured device in the background, retrying on failure. It sets status 10 on the
 * activity after the first success, or reports error 12 once every attempt has failed.
 */
package com.draroren.loulilouwai.ez.ui.devicelist;

import android.text.TextUtils;

import com.videogo.exception.BaseException;
import com.videogo.util.LogUtil;

class AutoWifiAddDeviceThread extends Thread {
    final AutoWifiConnectingActivity activity;

    AutoWifiAddDeviceThread(AutoWifiConnectingActivity this$0) {
        this.activity = this$0;
    }

    @Override
    public void run() {
        // At most MAX_RETRY_COUNT attempts are made. With a count of 3, three BaseExceptions in a
        // row report the last error code; a count of zero or less makes no attempt and reports
        // nothing.
        int retry = AutoWifiConnectingActivity.MAX_RETRY_COUNT;
        while (retry > 0) {
            try {
                this.activity.sdk.addDevice(this.activity.deviceSerial, this.activity.verifyCode);
                if (!TextUtils.isEmpty(this.activity.verifyCode)) {
                    this.activity.sdk.setValidateCode(this.activity.verifyCode, this.activity.deviceSerial);
                }
                this.activity.setStatus(10);
                // Setting -1 ends the loop after a success.
                retry = -1;
            } catch (BaseException e) {
                e.printStackTrace();
                LogUtil.infoLog("AutoWifiConnectingActivity", "" + e);
                retry--;
                e.getErrorCode();
                if (retry <= 0) {
                    this.activity.reportError(12, e.getErrorCode());
                }
            }
        }
    }
}
