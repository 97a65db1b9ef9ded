/*
 * Probes a device by serial in the background. On success it stores the result as the activity's
 * cameraInfo and reports status 1; on failure it reports error 0 with the SDK code.
 */
package com.draroren.loulilouwai.ez.ui.devicelist;

import com.videogo.exception.BaseException;
import com.videogo.util.LogUtil;

class ProbeDeviceThread extends Thread {
    final SeriesNumSearchActivity activity;
    final String serialNo;

    ProbeDeviceThread(SeriesNumSearchActivity this$0, String str) {
        this.activity = this$0;
        this.serialNo = str;
    }

    @Override
    public void run() {
        try {
            // cameraInfo is assigned before notifyStatus, so whatever handles status 1 can read
            // it; on failure it keeps its earlier value.
            this.activity.cameraInfo = this.activity.sdk.probeDeviceInfo(this.serialNo);
            this.activity.notifyStatus(1);
            LogUtil.infoLog("SeriesNumSearchActivity", "getCameraInfo success");
        } catch (BaseException e) {
            this.activity.notifyError(0, e.getErrorCode());
            LogUtil.infoLog("SeriesNumSearchActivity", "probeDeviceInfo fail :" + e.getErrorCode());
            e.printStackTrace();
        }
    }
}
