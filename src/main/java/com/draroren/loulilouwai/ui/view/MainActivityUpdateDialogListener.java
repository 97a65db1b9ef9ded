/*
 * Dialog button handler on MainActivity that opens UpdataInfoNameActivity with
 * startActivityForResult and request code 1, so its result comes back to MainActivity's
 * onActivityResult with that code.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;
import android.content.Intent;

class MainActivityUpdateDialogListener implements DialogInterface.OnClickListener {

    MainActivityUpdateDialogListener(MainActivity activity) {
        super();
        this.activity = activity;
    }

    final MainActivity activity;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(activity, UpdataInfoNameActivity.class);
        activity.startActivityForResult(intent, 1);
        dialog.dismiss();
    }
}
