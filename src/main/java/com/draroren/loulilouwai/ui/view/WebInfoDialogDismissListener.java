/*
 * Dialog button listener that just dismisses its own dialog. The fragment reference is stored but
 * not used.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

class WebInfoDialogDismissListener implements DialogInterface.OnClickListener {
    final WebInfoFragment fragment;

    WebInfoDialogDismissListener(WebInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
