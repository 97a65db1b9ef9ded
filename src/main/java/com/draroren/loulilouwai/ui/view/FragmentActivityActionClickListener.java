/*
 * Dialog button listener that casts the stored Activity to BaseActivity and calls clearUserInfo on
 * it. The cast throws ClassCastException if that activity is not a BaseActivity.
 */
package com.draroren.loulilouwai.ui.view;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * 退出当前账号
 */
class FragmentActivityActionClickListener implements DialogInterface.OnClickListener {
    final BaseFragment fragment;
    final Activity activity;

    FragmentActivityActionClickListener(BaseFragment fragment, Activity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((BaseActivity) activity).clearUserInfo();
    }
}
