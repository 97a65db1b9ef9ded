/*
 * Positive button of the parking device delete dialog; it starts the delete and then closes the
 * dialog.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.DialogInterface;

/**
 * 确定操作
 */
class DialogConfirmListener implements android.content.DialogInterface.OnClickListener {
    final ParkingLockManageAdapter owner;

    DialogConfirmListener(ParkingLockManageAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The delete is started before the dialog is dismissed.
        owner.deleteDevice();
        dialog.dismiss();
    }
}
