/*
 * Callback for devices found during the host's search: each new device updates the step-2 button
 * text through setCancelTxt, while a new camera is ignored.
 */
package com.draroren.loulilouwai.ui.view;

import com.zenlavex.homemate.api.listener.OnNewDeviceListener;
import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Device;

class NewDeviceListener implements OnNewDeviceListener {
    final AddSmartHostActivity activity;

        NewDeviceListener(AddSmartHostActivity activity) {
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
