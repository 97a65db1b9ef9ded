/*
 * Dialog button handler that only dismisses the dialog, leaving the timer in place without sending
 * any request.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

class TimerDismissListener implements DialogInterface.OnClickListener {

    private final ChangeSMTimerFragment fragment;

    TimerDismissListener(ChangeSMTimerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
