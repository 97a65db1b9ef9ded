/*
 * Dismisses the dialog, then opens the system settings screen.
 */
package com.draroren.loulilouwai.ez.ui.devicelist;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

class WirelessSettingsClickListener implements DialogInterface.OnClickListener {
    final SeriesNumSearchActivity activity;

    WirelessSettingsClickListener(SeriesNumSearchActivity this$0) {
        this.activity = this$0;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // On API level 11 and above, the general settings screen opens; on older releases, the
        // wireless settings screen opens instead.
        if (Build.VERSION.SDK_INT > 10) {
            this.activity.startActivity(new Intent("android.settings.SETTINGS"));
        } else {
            this.activity.startActivity(new Intent("android.settings.WIRELESS_SETTINGS"));
        }
    }
}
