/*
 * Runs when the parking adapter's popup closes. It shows bottomLayout again, hides bottomTextView
 * and hides the soft keyboard.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

/**
 * 恢复输入状态
 */
class InputRestoreListener implements PopupWindow.OnDismissListener {
    final ParkingLockManageAdapter owner;

    InputRestoreListener(ParkingLockManageAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        owner.bottomLayout.setVisibility(View.VISIBLE);
        owner.bottomTextView.setVisibility(View.GONE);
        // The owner's context must be an Activity, because both the focus lookup and the service
        // lookup cast it.
        final View v = ((Activity) owner.context).getCurrentFocus();
        // getCurrentFocus returns null when no view has focus; with no window token to pass, the
        // keyboard step is skipped.
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) ((Activity) owner.context).getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
