/*
 * Popup dismissal hook that hides the fragment's glassText view, so the overlay shown with the
 * popup goes away with it.
 */
package com.draroren.loulilouwai.ui.view;

import android.view.View;
import android.widget.PopupWindow;

class ParkingDismissListener implements PopupWindow.OnDismissListener {
    final ParkingFragment fragment;
    ParkingDismissListener(ParkingFragment fragment) {
        this.fragment = fragment;
    }
    public void onDismiss() {
        this.fragment.glassText.setVisibility(View.GONE);
    }
}
