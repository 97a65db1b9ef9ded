/*
 * Runs whenever the popup it is attached to closes, by any means, and hides WebViewFragment's
 * glassView overlay.
 */
package com.draroren.loulilouwai.ui.view;

import android.view.View;
import android.widget.PopupWindow;

class WebViewFilterPopupDismissListener  implements PopupWindow.OnDismissListener {
    final WebViewFragment fragment;

    WebViewFilterPopupDismissListener(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss() {
        fragment.glassView.setVisibility(View.GONE);
    }
}
