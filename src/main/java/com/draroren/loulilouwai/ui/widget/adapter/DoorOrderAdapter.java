/*
 * Binds OrderEntity items to door_order_list_item rows: the image goes through loadImage, the text
 * fields are set from the order, and the status text comes from label with the STATUS table. A row
 * is inflated only when no recycled view is offered.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.OrderEntity;
import com.draroren.loulilouwai.utils.ViewHolder;

/**
 * Home service orders: service picture and name, order number, total, time and status, named as
 * in the screen's status filter.
 */
public class DoorOrderAdapter extends BaseListAdapter<OrderEntity> {

	/**
	 * Fourteen entries at positions 0 to 13, with empty strings at 0, 7 and 12; position 3, for
	 * example, holds the paid label and 13 the price-difference one.
	 */
	private static final String[] STATUS = {"", "已接单", "未付款", "已付款", "退款中", "已退款", "已取消", "",
			"服务完成", "已评价", "投诉处理中", "投诉已解决", "", "补差价"};

	public DoorOrderAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.door_order_list_item, null);
		}
		OrderEntity item = items.get(position);
		ImageView image = ViewHolder.get(convertView, R.id.door_order_list_item_img);
		TextView name = ViewHolder.get(convertView, R.id.door_order_list_item_name);
		TextView number = ViewHolder.get(convertView, R.id.door_order_list_item_number);
		TextView fee = ViewHolder.get(convertView, R.id.door_order_list_item_fee);
		TextView time = ViewHolder.get(convertView, R.id.door_order_list_item_time);
		TextView status = ViewHolder.get(convertView, R.id.door_order_list_item_status);
		loadImage(item.getCommodityImage(), image);
		name.setText(item.getCommodityName());
		number.setText("订单号：" + item.getOrderNumber());
		// The total gets a yuan suffix appended as is, e.g. 88.5 gives "88.5元".
		fee.setText(item.getTotalFee() + "元");
		time.setText(item.getCreateTime());
		status.setText(label(STATUS, item.getOrderStatus()));
		return convertView;
	}
}
