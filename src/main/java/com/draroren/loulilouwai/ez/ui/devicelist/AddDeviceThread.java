/*
 * Registers a device in the background with the serial and verification code held on the search
 * activity. It reports status 10 on success, or error 12 with the SDK error code on a
 * BaseException.
 */
package com.draroren.loulilouwai.ez.ui.devicelist;

import android.text.TextUtils;

import com.videogo.exception.BaseException;
import com.videogo.util.LogUtil;

class AddDeviceThread extends Thread {
    final SeriesNumSearchActivity activity;

    AddDeviceThread(SeriesNumSearchActivity this$0) {
        this.activity = this$0;
    }

    @Override
    public void run() {
        try {
            this.activity.sdk.addDevice(this.activity.deviceSerial, this.activity.verifyCode);
            // setValidateCode runs only after addDevice has succeeded. If it fails, the error path
            // still runs, even though the device was already added.
            if (!TextUtils.isEmpty(this.activity.verifyCode)) {
                this.activity.sdk.setValidateCode(this.activity.verifyCode, this.activity.deviceSerial);
            }
            this.activity.notifyStatus(10);
        } catch (BaseException e) {
            this.activity.notifyError(12, e.getErrorCode());
            LogUtil.errorLog("SeriesNumSearchActivity", "add camera fail");
        }
    }
}
