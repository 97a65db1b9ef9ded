/*
 * Negative button of the report-post confirmation; pressing it closes the dialog without opening
 * the report page.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

class HotPostReportPostCancelListener implements DialogInterface.OnClickListener {
    final HotPostReportPostClickListener parent;

    HotPostReportPostCancelListener(HotPostReportPostClickListener parentParm) {
        super();
        this.parent = parentParm;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
