/*
 * Wraps each found device in a what-0 message and sends it to the discovery activity's handler, so
 * the list is updated on the handler's thread rather than the caller's.
 */
package com.draroren.loulilouwai.ez.ui.devicelist;

import android.os.Message;

import com.hikvision.wifi.configuration.DeviceDiscoveryListener;
import com.hikvision.wifi.configuration.DeviceInfo;

class DeviceDiscoveryCallback implements DeviceDiscoveryListener {
    final EZDevDiscActivity activity;

    DeviceDiscoveryCallback(EZDevDiscActivity this$0) {
        this.activity = this$0;
    }

    @Override
    public void onDeviceFound(DeviceInfo devInfo) {
        Message message = new Message();
        message.what = 0;
        message.obj = devInfo;
        this.activity.handler.sendMessage(message);
    }

    /**
     * Errors and lost devices are ignored, so nothing is removed from the list here.
     */
    @Override
    public void onError(String reason, int what) {
    }

    @Override
    public void onDeviceLost(DeviceInfo devInfo) {
    }
}
