/*
 * View click handler that dismisses the fragment's popupWindow, which must already exist when the
 * click arrives.
 */
package com.draroren.loulilouwai.ui.view;

import android.view.View;

class PayOkDialogDismissClickListener implements View.OnClickListener {
    final PayOkFragment fragment;
    PayOkDialogDismissClickListener(PayOkFragment fragment) {
        this.fragment = fragment;
    }
    public void onClick(View view) {
        this.fragment.popupWindow.dismiss();
    }
}
