/*
 * Button handler for the delete prompt: it closes the dialog and leaves the device untouched.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

class DismissDeleteDialogListener implements DialogInterface.OnClickListener {
    final SDSettingFragment fragment;
    DismissDeleteDialogListener(SDSettingFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
