/*
 * When the user picks this dialog button, the dialog is dismissed first and then the activity's
 * registration is cancelled.
 */
package com.draroren.loulilouwai.ez.ui.devicelist;

import android.content.DialogInterface;

class AutoWifiCancelListener implements DialogInterface.OnClickListener {
    final AutoWifiConnectingActivity activity;

    AutoWifiCancelListener(AutoWifiConnectingActivity this$0) {
        this.activity = this$0;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.cancelRegistration();
    }
}
