package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * "确定" of the house-sale message dialog: opens the personal information screen to complete it.
 */
class AlertOkListener implements DialogInterface.OnClickListener {

    final ReleasedHouseSaleFragment fragment;

    AlertOkListener(ReleasedHouseSaleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.startActivity(new Intent(fragment.mActivity, UpdatePersonalInfoActivity.class));
    }
}
