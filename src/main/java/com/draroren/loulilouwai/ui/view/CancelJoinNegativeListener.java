/*
 * Negative-button handler for MineCarpoolingJoinDetailFragment's cancel-participation dialog: it
 * dismisses the dialog and sends no request, so the registration stays as it is.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

/**
 * "取消" of the cancel-participation dialog: just closes it.
 */
class CancelJoinNegativeListener implements DialogInterface.OnClickListener {

    final MineCarpoolingJoinDetailFragment fragment;

    CancelJoinNegativeListener(MineCarpoolingJoinDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
