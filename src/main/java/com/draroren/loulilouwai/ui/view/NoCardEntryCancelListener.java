/*
 * When the dialog is cancelled, clears the fragment's scanning field directly and also passes
 * false to setScanning.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

class NoCardEntryCancelListener implements DialogInterface.OnCancelListener {

    final NoCardEntryFragmentBLE ble;

    NoCardEntryCancelListener(NoCardEntryFragmentBLE ble) {
        this.ble = ble;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        ble.scanning = false;
        ble.setScanning(false);
    }
}
