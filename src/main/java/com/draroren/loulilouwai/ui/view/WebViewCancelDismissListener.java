/*
 * Negative button of the cancel alert that only closes it. The stored parent is never read.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

class WebViewCancelDismissListener implements DialogInterface.OnClickListener {
    final WebViewCancelClickListener parent;

    WebViewCancelDismissListener(WebViewCancelClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
