/*
 * Binds one shipping address per row of select_address_item, reusing the row the list passes back
 * when there is one. Each call reads the item at that position from the inherited items list and
 * fills the name, full address and phone text.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.MyAddressEntity;
import com.draroren.loulilouwai.utils.ViewHolder;

/**
 * Shipping addresses in the row of the address picker, from the shipping name, tel and display
 * address that the welfare address list fills.
 */
public class AddressListAdapter extends BaseListAdapter<MyAddressEntity> {

	public AddressListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A new row is inflated only when convertView is null; a recycled row keeps its layout
			// and is just refilled.
			convertView = LayoutInflater.from(context).inflate(R.layout.select_address_item, null);
		}
		MyAddressEntity item = items.get(position);
		TextView name = ViewHolder.get(convertView, R.id.select_address_item_layout_name);
		TextView address = ViewHolder.get(convertView, R.id.select_address_item_layout_address);
		TextView phone = ViewHolder.get(convertView, R.id.select_address_item_layout_phone);
		// All three texts are set on every call, so a recycled row never shows the previous
		// address.
		name.setText(item.getShippingName());
		address.setText(item.getFullAddress());
		phone.setText(item.getShippingTel());
		return convertView;
	}
}
