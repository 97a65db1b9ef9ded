package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

/**
 * "取消" of the cancel dialog of a released carpool: just closes it.
 */
class CancelDialogNegativeListener implements DialogInterface.OnClickListener {

    final MineCarpoolingReleaseDetailFragment fragment;

    CancelDialogNegativeListener(MineCarpoolingReleaseDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
