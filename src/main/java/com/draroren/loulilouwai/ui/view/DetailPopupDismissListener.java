/*
 * When the order detail popup closes for any reason, this hides the glass overlay and finishes the
 * host activity, so closing the popup also leaves the screen.
 */
package com.draroren.loulilouwai.ui.view;

import android.view.View;
import android.widget.PopupWindow;

class DetailPopupDismissListener implements PopupWindow.OnDismissListener {
    final PropertySupermarketOrdersDetailFragment fragment;
    DetailPopupDismissListener(PropertySupermarketOrdersDetailFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onDismiss() {
        this.fragment.glassLayer.setVisibility(View.GONE);
        this.fragment.hostActivity.finish();
    }
}
