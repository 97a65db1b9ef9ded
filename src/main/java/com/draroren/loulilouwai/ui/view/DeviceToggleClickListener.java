/*
 * Toggles the shown device, first checking the cached online flag from LocalDataApi; when it is 0,
 * a toast appears and nothing is sent. A power value of 0 sends close, and any other value sends
 * open.
 */
package com.draroren.loulilouwai.ui.view;

import android.view.View;

import com.zenlavex.homemate.api.DeviceControlApi;
import com.zenlavex.homemate.api.LocalDataApi;

class DeviceToggleClickListener implements View.OnClickListener {

    final DeviceControlFragment fragment;

    DeviceToggleClickListener(DeviceControlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (LocalDataApi.getDeviceStatus(fragment.uid, fragment.deviceId).getOnline() == 0) {
            fragment.showToast("该设备已离线", fragment.hostActivity);
        } else if (fragment.powerValue == 0) {
            DeviceControlApi.deviceClose(fragment.uid, fragment.deviceId, 10,
                    new DeviceCloseResultListener(this));
        } else {
            // The power value changes only when a reply listener sees success, so a second tap
            // before the reply sends the same command again.
            DeviceControlApi.deviceOpen(fragment.uid, fragment.deviceId, 0, new DeviceOpenResultListener(
                    this));
        }
    }
}
