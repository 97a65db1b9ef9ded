package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.PaymentListEntity;
import com.draroren.loulilouwai.utils.ViewHolder;

/**
 * Utility bill payments: type, order number, amount, time and pay status.
 * The electric screen fills the fields named after the keys; the coal and payment screens fill
 * subject, payTime, status, remark and amount instead, so each value falls back to those.
 */
public class PaymentListAdapter extends BaseListAdapter<PaymentListEntity> {

	public PaymentListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.payment_list_item, null);
		}
		PaymentListEntity item = items.get(position);
		TextView type = ViewHolder.get(convertView, R.id.payment_list_item_type);
		TextView number = ViewHolder.get(convertView, R.id.payment_list_item_number);
		TextView money = ViewHolder.get(convertView, R.id.payment_list_item_money);
		TextView time = ViewHolder.get(convertView, R.id.payment_list_item_time);
		TextView status = ViewHolder.get(convertView, R.id.payment_list_item_status);

		// utilities_pay_type: 1 water, 2 electricity, 3 coal
		String payType = or(item.getUtilitiesPayType(), item.getSubject());
		type.setText("1".equals(payType) ? "水费" : "2".equals(payType) ? "电费" : "3".equals(payType) ? "煤费" : "");
		number.setText(or(item.getOrderNumber(), item.getRemark()));
		money.setText(or(item.getPaymentMoney(), item.getAmount()) + "元");
		time.setText(or(item.getCreateTime(), item.getStatus()));
		// pay_status: 0 unpaid, 1 paid
		String payStatus = or(item.getPayStatus(), item.getPayTime());
		status.setText("1".equals(payStatus) ? "已付款" : "0".equals(payStatus) ? "未付款" : "");
		return convertView;
	}

	private static String or(String value, String fallback) {
		return value != null ? value : fallback;
	}
}
