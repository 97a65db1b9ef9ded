/*
 * Negative button handler for a dialog on LQUserInfoFragment; it only dismisses the dialog, and
 * the fragment field is unused here.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

class LQUserInfoCancelListener implements DialogInterface.OnClickListener {

    LQUserInfoCancelListener(LQUserInfoFragment fragmentParm) {
        super();
        this.fragment = fragmentParm;
    }

    final LQUserInfoFragment fragment;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
