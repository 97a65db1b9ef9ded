/*
 * Confirm button handler for a group detail dialog; it rebuilds the fragment's views through
 * bindViews and then dismisses the dialog.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

class GroupDetailConfirmListener implements DialogInterface.OnClickListener {

    final GroupDetailFragment outer;

    GroupDetailConfirmListener(GroupDetailFragment outer) {
        super();
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        outer.bindViews();
        dialog.dismiss();
    }
}
