/*
 * Dismisses the dialog and then finishes the device discovery activity.
 */
package com.draroren.loulilouwai.ez.ui.devicelist;

import android.content.DialogInterface;

class DevDiscExitListener implements DialogInterface.OnClickListener {
    final EZDevDiscActivity activity;

    DevDiscExitListener(EZDevDiscActivity this$0) {
        this.activity = this$0;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.finish();
    }
}
