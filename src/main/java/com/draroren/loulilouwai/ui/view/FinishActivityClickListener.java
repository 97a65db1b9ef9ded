/*
 * Dialog button handler that only finishes the add activity, with no explicit dismiss call on the
 * dialog first.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

class FinishActivityClickListener implements DialogInterface.OnClickListener {
    final AddSMActivity activity;

    FinishActivityClickListener(AddSMActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
