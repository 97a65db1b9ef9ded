/*
 * Opens the device timer list for the shown device, passing its uid, device id and name. It uses
 * startActivity rather than a result request, so nothing comes back to the control fragment.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.Intent;
import android.view.View;

class DeviceTimeClickListener implements View.OnClickListener {

    private final DeviceControlFragment fragment;

    DeviceTimeClickListener(DeviceControlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.hostActivity, DeviceTimeActivity.class);
        intent.putExtra("uid", fragment.uid);
        intent.putExtra("deviceid", fragment.deviceId);
        intent.putExtra("devicename", fragment.deviceName);
        fragment.startActivity(intent);
    }
}
