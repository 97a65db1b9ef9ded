/*
 * Listens for devices found during the add flow: each new device makes step two update its cancel
 * text. A newly found camera is ignored.
 */
package com.draroren.loulilouwai.ui.view;

import com.zenlavex.homemate.api.listener.OnNewDeviceListener;
import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Device;

class AddMultiFunctionNewDeviceListener implements OnNewDeviceListener {
    final AddMultiFunctionActivity activity;
    AddMultiFunctionNewDeviceListener(AddMultiFunctionActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onNewDevice(Device device) {
        activity.step2Fragment.setCancelTxt();
    }
    @Override
    public void onNewCamera(CameraInfo cameraInfo) {
    }
}
