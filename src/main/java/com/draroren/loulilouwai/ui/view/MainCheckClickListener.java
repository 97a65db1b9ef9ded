/*
 * Dialog button handler that puts the bottom radio group back on the activity's stored
 * checkedTabId, then dismisses the dialog.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

class MainCheckClickListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    MainCheckClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.bottomRadioGroup.check(activity.checkedTabId);
        dialog.dismiss();
    }

}
