/*
 * Pay-button handler for orders in state "1". It copies fields of the OrderEntity into a
 * CheckInfo, puts that in the intent as a parcel next to three more extras, and starts
 * BuyPropertyCommodityActivity from the adapter's context.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.draroren.loulilouwai.core.entity.CheckInfo;
import com.draroren.loulilouwai.core.entity.OrderEntity;
import com.draroren.loulilouwai.ui.view.BuyPropertyCommodityActivity;

class PayClickListener implements View.OnClickListener
{
    final PropertyOrderAdapter adapter;
    final OrderEntity entity;

    PayClickListener(PropertyOrderAdapter adapter, OrderEntity entity)
    {
        this.adapter = adapter;
        this.entity = entity;
    }

    @Override
    public void onClick(View view)
    {
        Intent intent = new Intent(adapter.context, BuyPropertyCommodityActivity.class);
        // This local CheckInfo hides the entity field, so the order is read as this.entity. Each
        // setter takes the getter on its own line, and that pairing, not the names, decides what
        // the started screen receives.
        CheckInfo entity = new CheckInfo();
        entity.setArea(this.entity.getRemark());
        entity.setProjectCode(this.entity.getUpdateTime());
        entity.setPhotoList(this.entity.getCouponList());
        entity.setBuilding(this.entity.getConfirmTime());
        entity.setCheckId(this.entity.getCouponAmount());
        entity.setCheckName(this.entity.getPayAmount());
        entity.setProjectName(this.entity.getCreateTime());
        entity.setFloor(this.entity.getTax());
        entity.setRoom(this.entity.getPoint());
        Bundle bundle = new Bundle();
        // Stored under the key order_info; putParcelable accepts it only because CheckInfo is
        // Parcelable.
        bundle.putParcelable("order_info", entity);
        intent.putExtras(bundle);
        intent.putExtra("room_id", this.entity.getDiscountAmount());
        intent.putExtra("type", "pay");
        intent.putExtra("order_num", this.entity.getOrderNumber());
        adapter.context.startActivity(intent);
    }
}
