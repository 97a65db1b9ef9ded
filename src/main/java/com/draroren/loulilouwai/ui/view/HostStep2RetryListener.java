/*
 * Retry button for step 2 dialogs, which dismisses the dialog before choosing what to do next.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

class HostStep2RetryListener implements DialogInterface.OnClickListener {
    final AddSmartHostStep2Fragment fragment;

    HostStep2RetryListener(AddSmartHostStep2Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // If the host was already added, a retry only restarts the device search; otherwise the
        // failure dialog is shown again.
        if (fragment.hostAdded) {
            ((AddSmartHostActivity)
                    fragment.hostActivity).startSearch();
        } else {
            ((AddSmartHostActivity) fragment.hostActivity).showFailureDialog();
        }
    }
}
