/*
 * Dialog button that finishes OpenDoorActivity; the dialog and which arguments are not used.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

class OpenDoorExitClickListener implements  DialogInterface.OnClickListener {

    final OpenDoorActivity activity;

    OpenDoorExitClickListener(OpenDoorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.finish();
    }
}
