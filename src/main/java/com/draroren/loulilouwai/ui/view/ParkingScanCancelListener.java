/*
 * Cancel handler for the scan dialog that clears the fragment's scanning field directly and also
 * passes false to setScanning.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

class ParkingScanCancelListener implements DialogInterface.OnCancelListener {
    final ParkingFragment fragment;
    ParkingScanCancelListener(ParkingFragment fragment) {
        this.fragment = fragment;
    }
    public void onCancel(DialogInterface dialog) {
        this.fragment.scanning = false;
        this.fragment.setScanning(false);
    }
}
