/*
 * Dialog button listener that closes the dialog and then the activity given at construction,
 * whichever button was pressed.
 */
package com.draroren.loulilouwai.ui.view;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * 关闭Activity
 */
class PropertyFeeWaitClickListener implements DialogInterface.OnClickListener {
    final BaseFragment fragment;
    final Activity activity;

    PropertyFeeWaitClickListener(BaseFragment fragment, Activity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    /**
     * Same behaviour as FragmentFinishClickListener: dismiss, then finish the given activity.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismissing first closes the dialog before its activity goes away.
        dialog.dismiss();
        activity.finish();
    }
}
