/*
 * Dialog button handler that only finishes the smart-host add activity, with no explicit dismiss
 * call on the dialog.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

class HostFinishDialogListener implements DialogInterface.OnClickListener {
    final AddSmartHostActivity activity;
        HostFinishDialogListener(AddSmartHostActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
