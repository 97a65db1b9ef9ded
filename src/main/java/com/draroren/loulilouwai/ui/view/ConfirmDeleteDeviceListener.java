/*
 * Confirms deletion: the device API is asked to delete the fragment's device for userTel, the
 * result goes to a delete-result listener, and the dialog closes at once.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

import com.zenlavex.homemate.api.DeviceApi;

class ConfirmDeleteDeviceListener implements DialogInterface.OnClickListener {
    final SDSettingFragment fragment;
    ConfirmDeleteDeviceListener(SDSettingFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(final DialogInterface dialog, int which) {
        DeviceApi.deleteDevice(this.fragment.userTel, this.fragment.deviceUid, new DeleteDeviceResultListener(this));
        dialog.dismiss();
    }
}
