/*
 * Fills one row per balance record from balance_list_item, reusing a recycled row when one is
 * given. The record's status picks the kind label and the price sign, and its pay status picks the
 * paid label.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.BalanceEntity;
import com.draroren.loulilouwai.utils.ViewHolder;

/**
 * Balance records: kind (status 1 top-up, 2 online payment), amount, time and pay status
 * (1 unpaid), as the balance detail screen reads them.
 */
public class BalanceListAdapter extends BaseListAdapter<BalanceEntity> {

	public BalanceListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.balance_list_item, null);
		}
		BalanceEntity item = items.get(position);
		TextView type = ViewHolder.get(convertView, R.id.balance_list_item_type);
		TextView price = ViewHolder.get(convertView, R.id.balance_list_item_price);
		TextView time = ViewHolder.get(convertView, R.id.balance_list_item_time);
		TextView status = ViewHolder.get(convertView, R.id.balance_list_item_status);
		// Status "2" shows online payment with a minus sign, so price "30" appears as "-30".
		// Status "1" shows top-up with the price unchanged. Any other status leaves the kind blank
		// and the price unsigned.
		boolean payment = "2".equals(item.getStatus());
		type.setText(payment ? "在线支付" : "1".equals(item.getStatus()) ? "充值" : "");
		price.setText(payment ? "-" + item.getPrice() : item.getPrice());
		time.setText(item.getCreateTime());
		// Only pay status "1" reads unpaid; null or any other value reads paid.
		status.setText("1".equals(item.getPayStatus()) ? "未支付" : "已支付");
		return convertView;
	}
}
