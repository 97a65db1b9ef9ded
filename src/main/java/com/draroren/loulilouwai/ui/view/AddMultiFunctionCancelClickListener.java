/*
 * Dialog button that dismisses the dialog and then finishes AddMultiFunctionActivity, so the user
 * leaves the add screen instead of staying on it.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

class AddMultiFunctionCancelClickListener implements DialogInterface.OnClickListener {
    final AddMultiFunctionActivity activity;
    AddMultiFunctionCancelClickListener(AddMultiFunctionActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
