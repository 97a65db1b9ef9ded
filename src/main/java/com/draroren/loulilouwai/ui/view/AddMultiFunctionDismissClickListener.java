/*
 * Dialog button that only dismisses its dialog; it stores the AddMultiFunctionActivity but never
 * uses it, so the screen stays open.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

class AddMultiFunctionDismissClickListener implements DialogInterface.OnClickListener {
    final AddMultiFunctionActivity activity;
    AddMultiFunctionDismissClickListener(AddMultiFunctionActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
