package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

/**
 * "取消" of the waiting order's cancel dialog: keeps the order and closes the dialog.
 */
class WaitingOrderCancelDismissListener implements DialogInterface.OnClickListener {

    final WaitingOrdersFragment fragment;

    WaitingOrderCancelDismissListener(WaitingOrdersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
