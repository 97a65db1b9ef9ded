package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Intent;
import android.view.View;

import com.draroren.loulilouwai.core.entity.OrderEntity;
import com.draroren.loulilouwai.ui.view.OrderRefundActivity;

class RefundClickListener implements View.OnClickListener
{
    final PropertyOrderAdapter adapter;
    final OrderEntity entity;

    RefundClickListener(PropertyOrderAdapter adapter, OrderEntity entity)
    {
        this.adapter = adapter;
        this.entity = entity;
    }

    @Override
    public void onClick(View view)
    {
        // Opens the refund screen with the order's number as order_number and type "3". These are
        // the same extras the evaluation screen receives.
        Intent intent = new Intent(adapter.context, OrderRefundActivity.class);
        intent.putExtra("order_number", entity.getOrderNumber());
        intent.putExtra("type", "3");
        adapter.context.startActivity(intent);
    }
}
