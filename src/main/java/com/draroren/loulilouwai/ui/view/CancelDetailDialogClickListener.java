/*
 * Dialog button handler that closes the dialog without touching the order, so the detail screen
 * stays as it was.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

class CancelDetailDialogClickListener implements DialogInterface.OnClickListener {
    final PropertySupermarketOrdersDetailFragment fragment;
    CancelDetailDialogClickListener(PropertySupermarketOrdersDetailFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
