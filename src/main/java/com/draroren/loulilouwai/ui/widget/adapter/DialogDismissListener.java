/*
 * Cancel button for the parking adapter's dialogs; it only closes the dialog and makes no call on
 * the owner.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.DialogInterface;

/**
 * 关闭对话框
 */
class DialogDismissListener implements android.content.DialogInterface.OnClickListener {
    final ParkingLockManageAdapter owner;

    DialogDismissListener(ParkingLockManageAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
