/*
 * Negative button of the report-user confirmation on the post detail screen; it closes the dialog
 * and does nothing else.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

class HotPostReportUserCancelListener implements DialogInterface.OnClickListener {
    final HotPostReportUserClickListener parent;

    HotPostReportUserCancelListener(HotPostReportUserClickListener parentParm) {
        super();
        this.parent = parentParm;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
