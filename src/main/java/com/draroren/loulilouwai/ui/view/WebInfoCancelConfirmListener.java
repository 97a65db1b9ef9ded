/*
 * Positive button of the cancel alert. It asks the parent listener's fragment to cancel
 * participation for the parent's id, then closes the dialog.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

class WebInfoCancelConfirmListener implements DialogInterface.OnClickListener {
    final WebInfoCancelClickListener parent;

    WebInfoCancelConfirmListener(WebInfoCancelClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.fragment.cancelPartake(parent.id);
        dialog.dismiss();
    }
}
