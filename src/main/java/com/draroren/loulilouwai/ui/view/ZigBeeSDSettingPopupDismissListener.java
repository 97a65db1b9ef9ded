/*
 * Runs when the settings popup is dismissed and hides the fragment's glass layout, so that overlay
 * does not stay on screen after the popup closes.
 */
package com.draroren.loulilouwai.ui.view;

import android.view.View;
import android.widget.PopupWindow;

class ZigBeeSDSettingPopupDismissListener implements PopupWindow.OnDismissListener {
    final ZigBeeSDSettingFragment fragment;
    ZigBeeSDSettingPopupDismissListener(ZigBeeSDSettingFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onDismiss() {
        fragment.glassLayout.setVisibility(View.GONE);
    }
}
