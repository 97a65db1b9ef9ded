/*
 * Dialog button listener whose onClick only dismisses the dialog.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

class DismissDialogActivityClickListener implements DialogInterface.OnClickListener {

    final BaseActivity activity;

    DismissDialogActivityClickListener(BaseActivity baseActivity) {
        activity = baseActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
