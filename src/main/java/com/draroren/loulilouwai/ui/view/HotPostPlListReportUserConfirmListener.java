/*
 * Positive button of the report-user dialog for the list. Its onClick only dismisses the dialog,
 * and the parent it holds is not read.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

class HotPostPlListReportUserConfirmListener implements DialogInterface.OnClickListener {
    final HotPostPlListReportUserClickListener parent;

    HotPostPlListReportUserConfirmListener(HotPostPlListReportUserClickListener parentParm) {
        super();
        this.parent = parentParm;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
