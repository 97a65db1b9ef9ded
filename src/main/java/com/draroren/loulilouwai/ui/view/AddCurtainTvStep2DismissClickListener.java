/*
 * Dialog button for step two that closes the dialog and then finishes the host activity, ending
 * the add-curtain flow without searching again.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

class AddCurtainTvStep2DismissClickListener implements DialogInterface.OnClickListener {
    final AddCurtainTvStep2Fragment fragment;
    AddCurtainTvStep2DismissClickListener(AddCurtainTvStep2Fragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        fragment.hostActivity.finish();
    }
}
