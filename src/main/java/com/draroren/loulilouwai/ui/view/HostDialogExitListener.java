/*
 * Dialog button handler on the smart-host add screen that closes the dialog and then finishes the
 * activity, leaving the add flow.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

class HostDialogExitListener implements DialogInterface.OnClickListener {
    final AddSmartHostActivity activity;

    HostDialogExitListener(AddSmartHostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
