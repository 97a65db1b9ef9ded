/*
 * Positive button of the delete-post dialog: closes the dialog, then reaches the detail fragment
 * through the click listener that built the dialog and calls deleteWeibo.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

class HotPostDeleteConfirmListener implements DialogInterface.OnClickListener {
    final HotPostDeleteClickListener parent;

    HotPostDeleteConfirmListener(HotPostDeleteClickListener parentParm) {
        super();
        this.parent = parentParm;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        parent.fragment.deleteWeibo();
    }
}
