/*
 * Bridges a new-device notification into the curtain-adding screen. Each newly reported device
 * makes the step-two fragment update its cancel text, while new cameras are ignored.
 */
package com.draroren.loulilouwai.ui.view;

import com.zenlavex.homemate.api.listener.OnNewDeviceListener;
import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Device;

class AddCurtainNewDeviceListener implements OnNewDeviceListener {
    final AddCurtainTvActivity activity;
    AddCurtainNewDeviceListener(AddCurtainTvActivity activity) {
        this.activity = activity;
    }
    public void onNewDevice(Device device) {
        this.activity.step2Fragment.setCancelTxt();
    }
    public void onNewCamera(CameraInfo info) {
        return;
    }
}
