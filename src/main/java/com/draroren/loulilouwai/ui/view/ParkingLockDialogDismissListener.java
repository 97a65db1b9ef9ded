/*
 * Dialog button on the parking-lock screen that only dismisses the dialog, leaving the fragment's
 * state untouched.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

class ParkingLockDialogDismissListener implements DialogInterface.OnClickListener {

    final MineParkingLockFragment fragment;

    ParkingLockDialogDismissListener(MineParkingLockFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
