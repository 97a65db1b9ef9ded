/*
 * Closes the dialog on the series number screen and changes nothing on the activity.
 */
package com.draroren.loulilouwai.ez.ui.devicelist;

import android.content.DialogInterface;

class SeriesNumDismissListener implements DialogInterface.OnClickListener {
    final SeriesNumSearchActivity activity;

    SeriesNumDismissListener(SeriesNumSearchActivity this$0) {
        this.activity = this$0;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
