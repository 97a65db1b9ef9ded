/*
 * Dialog button handler that closes the dialog and does nothing else, so the order stays as it
 * was.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

class DismissDetailDialogListener implements DialogInterface.OnClickListener {
    final PropertySupermarketOrdersDetailFragment fragment;
    DismissDetailDialogListener(PropertySupermarketOrdersDetailFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
