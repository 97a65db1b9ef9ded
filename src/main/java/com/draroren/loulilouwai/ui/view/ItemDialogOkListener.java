package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

/**
 * OK of the page's finish dialog: closes the dialog and the screen.
 */
class ItemDialogOkListener implements DialogInterface.OnClickListener {

    final PropertySupermarketItemFragment fragment;

    ItemDialogOkListener(PropertySupermarketItemFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        fragment.activity.finish();
    }
}
