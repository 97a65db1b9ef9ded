/*
 * Dialog button listener that dismisses the dialog and then finishes the Activity given at
 * construction.
 */
package com.draroren.loulilouwai.ui.view;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * 关闭Activity
 */
class FragmentFinishClickListener implements DialogInterface.OnClickListener {
    final BaseFragment fragment;
    final Activity activity;

    FragmentFinishClickListener(BaseFragment fragment, Activity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
