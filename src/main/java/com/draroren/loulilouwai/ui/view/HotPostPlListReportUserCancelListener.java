/*
 * Negative button of the report-user dialog built by HotPostPlListReportUserClickListener; a tap
 * only closes the dialog and reports nothing.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

class HotPostPlListReportUserCancelListener implements DialogInterface.OnClickListener {
    final HotPostPlListReportUserClickListener parent;

    HotPostPlListReportUserCancelListener(HotPostPlListReportUserClickListener parentParm) {
        super();
        this.parent = parentParm;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
