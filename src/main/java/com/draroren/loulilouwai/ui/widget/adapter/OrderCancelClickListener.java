/*
 * Bound to the cancel button, which PropertyOrderAdapter shows only for orders in state "1". The
 * order is cancelled only if the user then confirms in the dialog.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.view.View;

import com.draroren.loulilouwai.core.entity.OrderEntity;

/**
 * Opens the cancel dialog, passing the order's number.
 */
class OrderCancelClickListener implements View.OnClickListener
{
    final PropertyOrderAdapter adapter;
    final OrderEntity entity;

    OrderCancelClickListener(PropertyOrderAdapter adapter, OrderEntity entity)
    {
        this.adapter = adapter;
        this.entity = entity;
    }

    @Override
    public void onClick(View view)
    {
        adapter.showCancelDialog(entity.getOrderNumber());
    }
}
