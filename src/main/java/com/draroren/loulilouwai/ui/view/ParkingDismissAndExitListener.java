/*
 * Dialog button handler that closes the dialog and then finishes the fragment's host activity,
 * without calling setResult first.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

class ParkingDismissAndExitListener implements DialogInterface.OnClickListener {
    final ParkingFragment fragment;
    ParkingDismissAndExitListener(ParkingFragment fragment) {
        this.fragment = fragment;
    }
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.fragment.hostActivity.finish();
    }
}
