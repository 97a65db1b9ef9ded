/*
 * Negative-button handler for CreateCarpoolingFragment's incomplete-information prompt: a click
 * dismisses the dialog and opens no other screen.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

/**
 * "取消" of the incomplete-information dialog: just closes it.
 */
class CancelClickListener implements DialogInterface.OnClickListener {

    final CreateCarpoolingFragment fragment;

    CancelClickListener(CreateCarpoolingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
