/*
 * Sends the delete request built from the fragment's user phone, uid, device id, extended address
 * and device type, which is passed through Integer.valueOf.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

import com.zenlavex.homemate.api.DeviceApi;

/**
 * Confirm button for deleting the device; the result arrives later in ZigBeeDeleteDeviceResultListener.
 */
class ZigBeeSDSettingDeleteDeviceClickListener implements DialogInterface.OnClickListener {
    final ZigBeeSDSettingFragment fragment;
    ZigBeeSDSettingDeleteDeviceClickListener(ZigBeeSDSettingFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        //删除设备
        DeviceApi.deleteDevice(fragment.userTel,
                fragment.uid,
                fragment.deviceId,
                fragment.extAddr,
                Integer.valueOf(fragment.deviceType),
                new ZigBeeDeleteDeviceResultListener(ZigBeeSDSettingDeleteDeviceClickListener.this));
        // The dialog closes right after the request is sent rather than when the reply arrives, so
        // the reply handler alone decides whether the screen finishes.
        dialog.dismiss();
    }
}
