/*
 * Dialog button listener whose onClick only dismisses the dialog.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

/**
 * 取消
 */
class DismissFragmentClickListener implements DialogInterface.OnClickListener {

    final BaseFragment fragment;

    DismissFragmentClickListener(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
