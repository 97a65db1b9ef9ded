/*
 * Dialog button handler for the group detail fragment that only dismisses the dialog and leaves
 * the fragment's state untouched.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

class GroupDetailDismissListener implements DialogInterface.OnClickListener {

    final GroupDetailFragment outer;

    GroupDetailDismissListener(GroupDetailFragment outer) {
        super();
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
