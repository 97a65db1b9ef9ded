/*
 * Binds the MyAddressEntity items in the inherited items list to rows inflated from
 * select_address_item, showing each entry's name, getXxdz text and phone. Counts and item lookups
 * treat a null list as empty. clear empties the list in place and refreshes any attached view.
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

public class AddressAdapter extends BaseListAdapter<MyAddressEntity> {
	private Context context;
	public AddressAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyAddressEntity address = null;
		// An item is read only when the list has entries; with a null or empty list the row is
		// returned with whatever text it already held.
		if(items != null && items.size() > 0) {
			address = items.get(position);
		}
		
		// Recycled rows are reused as they are and only a null convertView is inflated, so the
		// text set below must overwrite every field.
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.select_address_item, null);
		}
		
		TextView name = ViewHolder.get(convertView, R.id.select_address_item_layout_name);
		TextView address_str = ViewHolder.get(convertView, R.id.select_address_item_layout_address);
		TextView phone = ViewHolder.get(convertView, R.id.select_address_item_layout_phone);
		if(address != null) {
			name.setText(address.getName());
			address_str.setText(address.getXxdz());
			phone.setText(address.getTel());
		}
		return convertView;
	}

	/**
	 * A null list stays null and no refresh is sent, since there is nothing to clear.
	 */
	@Override
	public void clear() {
		if (items != null) {
			items.clear();
			this.notifyDataSetChanged();
		}
	}

}
