/*
 * Negative button of the cancel alert that only closes it. The parent reference is kept but never
 * read.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

class WebInfoCancelDismissListener implements DialogInterface.OnClickListener {
    final WebInfoCancelClickListener parent;

    WebInfoCancelDismissListener(WebInfoCancelClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
