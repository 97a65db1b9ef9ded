/*
 * Confirm button handler for leaving the smart-device add flow: it clears the add activity's
 * timeout flag and then finishes it, and the host must be an AddSMActivity or the cast throws.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

class ExitConfirmListener implements DialogInterface.OnClickListener {
    final AddSMStep3Fragment fragment;

        ExitConfirmListener(AddSMStep3Fragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((AddSMActivity) fragment.hostActivity).setTimeout(false);
        fragment.hostActivity.finish();
    }
}
