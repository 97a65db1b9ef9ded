/*
 * Confirm dialog button that calls submitDelete on the parking-lock fragment and then dismisses
 * the dialog.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

class ParkingLockDialogConfirmListener implements DialogInterface.OnClickListener {

    final MineParkingLockFragment fragment;

    ParkingLockDialogConfirmListener(MineParkingLockFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.submitDelete();
        dialog.dismiss();
    }

}
