/*
 * Dialog button handler for step 2 that dismisses the dialog and finishes the host activity,
 * ending the smart-host add flow.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

class HostStep2ExitListener implements DialogInterface.OnClickListener {
    final AddSmartHostStep2Fragment fragment;

    HostStep2ExitListener(AddSmartHostStep2Fragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        fragment.hostActivity.finish();
    }
}
