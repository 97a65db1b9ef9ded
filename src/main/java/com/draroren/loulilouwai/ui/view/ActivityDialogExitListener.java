/*
 * Dialog button handler that closes the dialog and then finishes the activity passed to its
 * constructor, so choosing this button leaves that screen entirely.
 */
package com.draroren.loulilouwai.ui.view;

import android.app.Activity;
import android.content.DialogInterface;

class ActivityDialogExitListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final BaseActivity baseActivity;

    ActivityDialogExitListener(BaseActivity baseActivity, Activity activity) {
        this.baseActivity = baseActivity;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
