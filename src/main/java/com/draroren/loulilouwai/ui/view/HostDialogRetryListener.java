/*
 * Retry button for the host failure dialog; no new bind or search request is sent here, and only
 * the activity's failure dialog is shown again.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

/**
 * Closes the dialog and shows the failure dialog again.
 */
class HostDialogRetryListener implements DialogInterface.OnClickListener {
    final AddSmartHostActivity activity;

    HostDialogRetryListener(AddSmartHostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.showFailureDialog();
    }
}
