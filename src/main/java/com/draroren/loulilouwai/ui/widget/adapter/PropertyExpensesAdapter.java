package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.ProExpensesEntity;
import com.draroren.loulilouwai.utils.ViewHolder;

/**
 * Property fee bills. The list screen stores the order number in type, the billing period in
 * amount and date, the creation time in unit and the order status in count (1 unpaid), as the
 * detail screen reads them.
 */
public class PropertyExpensesAdapter extends BaseListAdapter<ProExpensesEntity> {

	public PropertyExpensesAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.property_expenses_list_item, null);
		}
		ProExpensesEntity item = items.get(position);
		TextView number = ViewHolder.get(convertView, R.id.property_expenses_list_item_number);
		TextView period = ViewHolder.get(convertView, R.id.property_expenses_list_item_period);
		TextView time = ViewHolder.get(convertView, R.id.property_expenses_list_item_time);
		TextView status = ViewHolder.get(convertView, R.id.property_expenses_list_item_status);
		number.setText(item.getType());
		period.setText(item.getAmount() + " - " + item.getDate());
		time.setText(item.getUnit());
		status.setText("1".equals(item.getCount()) ? "未付款" : "已付款");
		return convertView;
	}
}
