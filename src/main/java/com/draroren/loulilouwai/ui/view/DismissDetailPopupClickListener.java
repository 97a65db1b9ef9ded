/*
 * Closes the order detail popup on click; any dismiss listener registered on the popup runs as
 * part of that.
 */
package com.draroren.loulilouwai.ui.view;

import android.view.View;

class DismissDetailPopupClickListener implements View.OnClickListener{
    final PropertySupermarketOrdersDetailFragment fragment;
    DismissDetailPopupClickListener(PropertySupermarketOrdersDetailFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(View v) {
        this.fragment.popupWindow.dismiss();
    }
}
