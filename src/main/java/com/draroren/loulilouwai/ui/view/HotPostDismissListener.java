/*
 * Popup dismiss handler that hides the hot post fragment's glassView whenever the popup window
 * closes, however it was dismissed.
 */
package com.draroren.loulilouwai.ui.view;

import android.view.View;
import android.widget.PopupWindow;

class HotPostDismissListener implements PopupWindow.OnDismissListener {

    final HotPostDetailFragment outer;

    HotPostDismissListener(HotPostDetailFragment outer) {
        super();
        this.outer = outer;
    }

    @Override
    public void onDismiss() {
        outer.glassView.setVisibility(View.GONE);
    }
}
