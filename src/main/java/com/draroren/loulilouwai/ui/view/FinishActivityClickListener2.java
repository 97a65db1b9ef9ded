package com.draroren.loulilouwai.ui.view;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * 退出activity
 */
class FinishActivityClickListener2 implements DialogInterface.OnClickListener {

    final BaseActivity baseActivity;
    final Activity activity;

    FinishActivityClickListener2(BaseActivity activity2, Activity activity1) {
        baseActivity = activity2;
        activity = activity1;
    }

    /**
     * Closes the dialog first, then finishes the given activity, not necessarily baseActivity.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
