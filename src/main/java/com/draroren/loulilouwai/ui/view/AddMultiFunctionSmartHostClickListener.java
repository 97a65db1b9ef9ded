/*
 * Dialog button that dismisses the dialog and opens AddSmartHostActivity for a result with request
 * code 1, so the reply comes back to AddMultiFunctionActivity's onActivityResult.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;
import android.content.Intent;

class AddMultiFunctionSmartHostClickListener implements DialogInterface.OnClickListener {
    final AddMultiFunctionActivity activity;
    AddMultiFunctionSmartHostClickListener(AddMultiFunctionActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent(activity, AddSmartHostActivity.class);
        activity.startActivityForResult(intent, 1);
    }
}
