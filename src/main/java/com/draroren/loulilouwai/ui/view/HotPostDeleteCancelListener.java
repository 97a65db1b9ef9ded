/*
 * Negative button of the delete-post confirmation dialog; it only dismisses the dialog, and the
 * parent listener it stores is never read here.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

class HotPostDeleteCancelListener implements DialogInterface.OnClickListener {
    final HotPostDeleteClickListener parent;

    HotPostDeleteCancelListener(HotPostDeleteClickListener parentParm) {
        super();
        this.parent = parentParm;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
