/*
 * Popup dismissal hook that hides glassView, so the overlay disappears however the popup is
 * dismissed, including through its own close button.
 */
package com.draroren.loulilouwai.ui.view;

import android.view.View;
import android.widget.PopupWindow;

class PayOkPopupDismissListener implements PopupWindow.OnDismissListener{
    final PayOkFragment fragment;

    PayOkPopupDismissListener(PayOkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss() {
        this.fragment.glassView.setVisibility(View.GONE);
    }
}
