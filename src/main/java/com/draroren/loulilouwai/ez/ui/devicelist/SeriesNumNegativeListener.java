/*
 * When the negative button is chosen, the search activity's clearFlag is set back to false and
 * nothing else changes.
 */
package com.draroren.loulilouwai.ez.ui.devicelist;

import android.content.DialogInterface;

class SeriesNumNegativeListener implements DialogInterface.OnClickListener {
    final SeriesNumSearchActivity activity;

    SeriesNumNegativeListener(SeriesNumSearchActivity this$0) {
        this.activity = this$0;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.clearFlag = false;
    }
}
