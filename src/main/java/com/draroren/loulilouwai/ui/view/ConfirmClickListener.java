package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * "确定" of the incomplete-information dialog: opens the personal information screen to fill it in.
 */
class ConfirmClickListener implements DialogInterface.OnClickListener {

    final CreateCarpoolingFragment fragment;

    ConfirmClickListener(CreateCarpoolingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        fragment.startActivity(new Intent(fragment.activity, UpdatePersonalInfoActivity.class));
    }
}
