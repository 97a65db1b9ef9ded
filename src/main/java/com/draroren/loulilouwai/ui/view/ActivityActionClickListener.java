/*
 * Dialog button listener that, whenever any of the dialog's buttons fires it, calls clearUserInfo
 * on the BaseActivity it was built with.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

/**
 * 退出当前账号
 */
class ActivityActionClickListener implements DialogInterface.OnClickListener {

    final BaseActivity activity;

    ActivityActionClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.clearUserInfo();
    }
}
