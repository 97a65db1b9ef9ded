/*
 * Negative button of the report-comment dialog: it just dismisses the dialog, so no report is
 * made. The parent reference is held but not used.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

class HotPostPlListReportCommentCancelListener implements DialogInterface.OnClickListener {
    final HotPostPlListReportCommentClickListener parent;

    HotPostPlListReportCommentCancelListener(HotPostPlListReportCommentClickListener parentParm) {
        super();
        this.parent = parentParm;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
