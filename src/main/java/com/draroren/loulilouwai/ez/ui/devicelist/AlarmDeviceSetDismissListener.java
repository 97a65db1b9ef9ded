/*
 * Closes the alarm device settings dialog and changes nothing else; the fragment reference is kept
 * but never read.
 */
package com.draroren.loulilouwai.ez.ui.devicelist;

import android.content.DialogInterface;

class AlarmDeviceSetDismissListener implements DialogInterface.OnClickListener {
    final EZAlarmDeviceSetFragment activity;

    AlarmDeviceSetDismissListener(EZAlarmDeviceSetFragment this$0) {
        this.activity = this$0;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
