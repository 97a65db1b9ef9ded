/*
 * Click handler for a dialog button that only dismisses the dialog; onClick never reads the stored
 * fragment reference.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
    final ParkingFragment fragment;
    DialogDismissListener(ParkingFragment fragment) {
        this.fragment = fragment;
    }
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
