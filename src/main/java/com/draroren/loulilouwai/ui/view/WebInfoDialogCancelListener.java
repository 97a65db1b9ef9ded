/*
 * View click listener that only dismisses the popup currently held in WebInfoFragment's
 * popupWindow field.
 */
package com.draroren.loulilouwai.ui.view;

import android.view.View;

class WebInfoDialogCancelListener implements View.OnClickListener {
    final WebInfoFragment fragment;

    WebInfoDialogCancelListener(WebInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.popupWindow.dismiss();
    }
}
