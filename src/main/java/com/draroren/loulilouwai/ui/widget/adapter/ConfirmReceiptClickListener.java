package com.draroren.loulilouwai.ui.widget.adapter;

import android.view.View;

import com.draroren.loulilouwai.core.entity.OrderEntity;

class ConfirmReceiptClickListener implements View.OnClickListener
{
    final PropertyOrderAdapter adapter;
    final OrderEntity entity;

    ConfirmReceiptClickListener(PropertyOrderAdapter adapter, OrderEntity entity)
    {
        this.adapter = adapter;
        this.entity = entity;
    }

    @Override
    public void onClick(View view)
    {
        // Stores getActualPayAmount() in adapter.shopId before the dialog opens. ConfirmOrderTask
        // later passes this value to onReceiptConfirmed, so this step must come first.
        adapter.shopId = entity.getActualPayAmount();
        PropertyOrderAdapter.confirmReceipt(adapter, entity.getOrderNumber());
    }
}
