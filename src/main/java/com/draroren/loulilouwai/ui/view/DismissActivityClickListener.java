/*
 * Dialog button listener whose onClick only dismisses the dialog it was attached to.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

/**
 * 取消dialog
 */
class DismissActivityClickListener implements DialogInterface.OnClickListener {

    final BaseActivity baseActivity;

    DismissActivityClickListener(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
