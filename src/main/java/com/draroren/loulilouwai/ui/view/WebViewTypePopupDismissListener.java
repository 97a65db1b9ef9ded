/*
 * Runs whenever the popup it is attached to closes and hides WebViewFragment's shared glassView
 * overlay.
 */
package com.draroren.loulilouwai.ui.view;

import android.view.View;
import android.widget.PopupWindow;

class WebViewTypePopupDismissListener  implements PopupWindow.OnDismissListener {
    final WebViewFragment fragment;

    WebViewTypePopupDismissListener(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss() {
        fragment.glassView.setVisibility(View.GONE);
    }
}
