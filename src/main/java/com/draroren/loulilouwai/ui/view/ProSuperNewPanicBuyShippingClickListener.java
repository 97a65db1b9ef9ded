/*
 * Handles a pick in the shipping dialog list. The ShippingEntity at the clicked position in
 * shippingList is shown as a summary line, stored as selectedShipping, and then the dialog is
 * closed.
 */
package com.draroren.loulilouwai.ui.view;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.draroren.loulilouwai.core.entity.ShippingEntity;

class ProSuperNewPanicBuyShippingClickListener implements AdapterView.OnItemClickListener {
    final ProSuperNewPanicBuyConfirmFragment fragment;
    final AlertDialog dialog;
    ProSuperNewPanicBuyShippingClickListener(ProSuperNewPanicBuyConfirmFragment fragment,AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ShippingEntity entity = (ShippingEntity)this.fragment.shippingList.get(position);
        String text = "";
        // Names of two or more characters are cut to their first two. For example, the name "ABCD"
        // with estimate 1 and remark 3 yields "AB  1~3", while shorter names are kept whole.
        if (entity.getShippingName().length() >= 2) {
            text = entity.getShippingName().substring(0, 2) + "  " + entity.getEstimatedDays() + "~" + entity.getRemark();
        } else {
            text = entity.getShippingName() + "  " + entity.getEstimatedDays() + "~" + entity.getRemark();
        }

        this.fragment.distributionTimeText.setText(text);
        this.fragment.selectedShipping = entity;
        this.dialog.dismiss();
    }
}
