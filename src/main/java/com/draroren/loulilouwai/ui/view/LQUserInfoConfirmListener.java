/*
 * Positive button handler for LQUserInfoFragment's dialog: it calls unfollow on the fragment first
 * and only then dismisses the dialog.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

class LQUserInfoConfirmListener implements DialogInterface.OnClickListener {

    LQUserInfoConfirmListener(LQUserInfoFragment parentParm) {
        super();
        this.fragment = parentParm;
    }

    final LQUserInfoFragment fragment;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.unfollow();
        dialog.dismiss();
    }
}
