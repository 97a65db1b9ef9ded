package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

/**
 * "取消" of the door order's cancel dialog: keeps the order and closes the dialog.
 */
class CancelOrderDismissListener implements DialogInterface.OnClickListener {

    final OrderDoorDetailFragment fragment;

    CancelOrderDismissListener(OrderDoorDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
