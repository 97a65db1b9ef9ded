/*
 * Positive button of the report-comment dialog. Its onClick only dismisses the dialog, which is
 * the same thing the cancel button does.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

class HotPostPlListReportCommentConfirmListener implements DialogInterface.OnClickListener {
    final HotPostPlListReportCommentClickListener parent;

    HotPostPlListReportCommentConfirmListener(HotPostPlListReportCommentClickListener parentParm) {
        super();
        this.parent = parentParm;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
