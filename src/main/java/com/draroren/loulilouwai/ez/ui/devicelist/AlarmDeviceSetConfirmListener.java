/*
 * Saves the alarm device settings on the fragment when the dialog is confirmed, and only then
 * dismisses the dialog.
 */
package com.draroren.loulilouwai.ez.ui.devicelist;

import android.content.DialogInterface;

class AlarmDeviceSetConfirmListener implements DialogInterface.OnClickListener {
    final EZAlarmDeviceSetFragment activity;

    AlarmDeviceSetConfirmListener(EZAlarmDeviceSetFragment this$0) {
        this.activity = this$0;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.saveSettings();
        dialog.dismiss();
    }
}
