/*
 * Retry button of a step-two dialog: it dismisses the dialog, then restarts the device search
 * through the host, which must be an AddCurtainTvActivity for the cast to succeed.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

class AddCurtainTvStep2RetryClickListener implements DialogInterface.OnClickListener {
    final AddCurtainTvStep2Fragment fragment;
    AddCurtainTvStep2RetryClickListener(AddCurtainTvStep2Fragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ((AddCurtainTvActivity)fragment.hostActivity).startSearch();
    }
}
