/*
 * Dialog button handler that only dismisses the dialog, so the timer is left as it was and no
 * request is sent.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

class CurtainTvTimerDismissListener implements DialogInterface.OnClickListener {

    private final ChangeSMCurtainTvTimerFragment fragment;

    CurtainTvTimerDismissListener(ChangeSMCurtainTvTimerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
