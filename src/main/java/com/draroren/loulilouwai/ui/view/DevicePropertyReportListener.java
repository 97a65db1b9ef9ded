/*
 * Keeps the device control screen in step with state reports pushed by the platform. Reports for
 * other devices are ignored. For the shown device, status 0 shows the open look and any other
 * status shows the closed look, and the status is stored as the power value that the toggle
 * listener reads.
 */
package com.draroren.loulilouwai.ui.view;

import com.draroren.loulilouwai.utils.LogUtils;
import com.zenlavex.homemate.api.listener.OnPropertyReportListener;
import com.zenlavex.homemate.bo.PayloadData;

class DevicePropertyReportListener implements OnPropertyReportListener {

    private final DeviceControlFragment fragment;

    DevicePropertyReportListener(DeviceControlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPropertyReport(String uid, String deviceId, int type, int command, int verNo, int status, int param1,
                                 int param2, int param3, int param4, PayloadData payload) {
        LogUtils.logWithTag("gf", "" + deviceId + "------------" + status);
        // The report is logged before this filter, so reports for every device appear in the log.
        if (fragment.deviceId.equals(deviceId)) {
            if (status == 0) {
                fragment.showOpenState();
            } else {
                fragment.showClosedState();
            }
            fragment.powerValue = status;
        }
    }
}
