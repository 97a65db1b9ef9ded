/*
 * Same effect as ParkingLockMenuDismissListener: when its popup is dismissed, the fragment's
 * maskView is set to GONE.
 */
package com.draroren.loulilouwai.ui.view;

import android.view.View;
import android.widget.PopupWindow;

class ParkingLockPopupDismissListener implements PopupWindow.OnDismissListener {

    final MineParkingLockFragment fragment;

    ParkingLockPopupDismissListener(MineParkingLockFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss() {
        fragment.maskView.setVisibility(View.GONE);
    }

}
