/*
 * Hides the fragment's maskView whenever the popup menu is dismissed, however it was closed.
 */
package com.draroren.loulilouwai.ui.view;

import android.view.View;
import android.widget.PopupWindow;

class ParkingLockMenuDismissListener implements PopupWindow.OnDismissListener {

    final MineParkingLockFragment fragment;

    ParkingLockMenuDismissListener(MineParkingLockFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss() {
        fragment.maskView.setVisibility(View.GONE);
    }

}
