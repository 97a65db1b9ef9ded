/*
 * Resets the activity's clearFlag to false when the dialog is cancelled, for example by pressing
 * back.
 */
package com.draroren.loulilouwai.ez.ui.devicelist;

import android.content.DialogInterface;

class SeriesNumCancelListener implements DialogInterface.OnCancelListener {
    final SeriesNumSearchActivity activity;

    SeriesNumCancelListener(SeriesNumSearchActivity this$0) {
        this.activity = this$0;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.activity.clearFlag = false;
    }
}
