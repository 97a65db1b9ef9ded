/*
 * Dialog button listener that dismisses the dialog and then finishes the Activity passed in.
 */
package com.draroren.loulilouwai.ui.view;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * 退出activity
 */
class DismissAndFinishActivityListener implements DialogInterface.OnClickListener {

    final BaseActivity baseActivity;
    final Activity activity;

    DismissAndFinishActivityListener(BaseActivity baseActivity, Activity activity) {
        this.baseActivity = baseActivity;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed before finish so that its window is not left attached to an
        // activity that is finishing.
        dialog.dismiss();
        activity.finish();
    }
}
