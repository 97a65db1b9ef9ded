/*
 * Dialog button handler that only closes AddS20cActivity. It ignores which button was pressed.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

class S20cExitDialogListener implements DialogInterface.OnClickListener {
    final AddS20cActivity activity;

    S20cExitDialogListener(AddS20cActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
