/*
 * Item click listener for the shipping dialog. It stores the chosen ShippingEntity on the
 * fragment, shows a summary in distributionTimeText and then closes the dialog.
 */
package com.draroren.loulilouwai.ui.view;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.draroren.loulilouwai.core.entity.ShippingEntity;

/**
 * 选择物流
 */
class ShippingSelectItemClickListener implements AdapterView.OnItemClickListener {

    final BuyPropertyCommodityFragment fragment;
    final AlertDialog dialog;

    ShippingSelectItemClickListener(BuyPropertyCommodityFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes shippingList directly, so the list must be in the same order as the
        // dialog's adapter.
        ShippingEntity ship = fragment.shippingList.get(position);
        // Names with two or more characters are cut to their first two. For example, name "ABC",
        // estimated days 3 and remark 5 give "AB  3~5"; shorter names are kept whole.
        String week = ship.getShippingName().length() >= 2 ? ship.getShippingName().substring(0, 2) + "  " + ship.getEstimatedDays() + "~" + ship.getRemark() : ship.getShippingName() + "  " + ship.getEstimatedDays() + "~" + ship.getRemark();
        fragment.distributionTimeText.setText(week);
        fragment.selectedShipping = ship;
        dialog.dismiss();
    }
}
