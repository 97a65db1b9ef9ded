/*
 * Closes the orders screen's coin popup on click; any dismiss listener set on the popup runs as
 * part of that.
 */
package com.draroren.loulilouwai.ui.view;

import android.view.View;

class DismissOrdersPopupClickListener implements View.OnClickListener{
    final PropertySupermarketOrdersFragment fragment;
    DismissOrdersPopupClickListener(PropertySupermarketOrdersFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(View v) {
        this.fragment.coinPopup.dismiss();
    }
}
