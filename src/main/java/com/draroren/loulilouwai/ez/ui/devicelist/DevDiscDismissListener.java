/*
 * Closes the device discovery dialog and does nothing else; the activity reference is never read.
 */
package com.draroren.loulilouwai.ez.ui.devicelist;

import android.content.DialogInterface;

class DevDiscDismissListener implements DialogInterface.OnClickListener {
    final EZDevDiscActivity activity;

    DevDiscDismissListener(EZDevDiscActivity this$0) {
        this.activity = this$0;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
