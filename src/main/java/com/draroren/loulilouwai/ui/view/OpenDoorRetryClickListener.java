/*
 * Dialog button that asks the bound Bluetooth LE service to connect to deviceAddress again.
 * bluetoothService must already have been set by the service connection.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

class OpenDoorRetryClickListener implements  DialogInterface.OnClickListener {

    final OpenDoorActivity activity;

    OpenDoorRetryClickListener(OpenDoorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.bluetoothService.connect(activity.deviceAddress);
    }
}
