/*
 * Same effect as MainCheckClickListener: the button reselects checkedTabId in the bottom radio
 * group and then closes the dialog.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

class MainCheckConfirmClickListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    MainCheckConfirmClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.bottomRadioGroup.check(activity.checkedTabId);
        dialog.dismiss();
    }

}
