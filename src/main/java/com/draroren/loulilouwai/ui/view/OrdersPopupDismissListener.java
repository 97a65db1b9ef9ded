/*
 * When the orders screen's popup closes, by tap or otherwise, this hides the glass overlay and
 * leaves the screen open.
 */
package com.draroren.loulilouwai.ui.view;

import android.view.View;
import android.widget.PopupWindow;

class OrdersPopupDismissListener implements PopupWindow.OnDismissListener{
    final PropertySupermarketOrdersFragment fragment;
    OrdersPopupDismissListener(PropertySupermarketOrdersFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onDismiss() {
        this.fragment.glassLayer.setVisibility(View.GONE);
    }
}
