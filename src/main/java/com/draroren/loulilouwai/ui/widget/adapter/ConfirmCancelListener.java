/*
 * Negative button of the delete/report confirmation dialog; it only closes the dialog and leaves
 * the comment untouched.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.DialogInterface;

class ConfirmCancelListener implements DialogInterface.OnClickListener {
    final ReportDialogListener parent;

    ConfirmCancelListener(ReportDialogListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
