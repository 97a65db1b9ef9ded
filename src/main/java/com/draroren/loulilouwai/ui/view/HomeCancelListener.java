/*
 * Records that the loading dialog was cancelled, so HomeDeviceResultListener skips opening the
 * device screen for the next successful result.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

class HomeCancelListener implements DialogInterface.OnCancelListener {

    final HomeFragment outer;

    HomeCancelListener(HomeFragment outer) {
        super();
        this.outer = outer;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        outer.dialogCancelled = true;
    }
}
