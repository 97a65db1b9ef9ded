/*
 * Dialog button listener that closes the dialog and then finishes WebInfoFragment's host activity,
 * leaving the screen entirely.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

class WebInfoExitListener implements DialogInterface.OnClickListener {
    final WebInfoFragment fragment ;

    WebInfoExitListener(WebInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        fragment.hostActivity.finish();
    }
}
