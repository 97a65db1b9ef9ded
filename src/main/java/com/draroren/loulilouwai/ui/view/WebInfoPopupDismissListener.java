/*
 * Runs whenever WebInfoFragment's popup closes, by button or otherwise, and hides the glassMask
 * overlay.
 */
package com.draroren.loulilouwai.ui.view;

import android.view.View;
import android.widget.PopupWindow;

class WebInfoPopupDismissListener  implements PopupWindow.OnDismissListener {
    final WebInfoFragment fragment;

    WebInfoPopupDismissListener(WebInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss() {
        fragment.glassMask.setVisibility(View.GONE);
    }
}
