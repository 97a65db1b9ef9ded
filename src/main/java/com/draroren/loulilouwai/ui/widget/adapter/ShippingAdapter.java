/*
 * Lists ShippingEntity entries as rows that pair a title with a start-to-end time range. The title
 * view is hidden for entries whose isTitleShow is false.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.ShippingEntity;

public class ShippingAdapter extends BaseListAdapter<ShippingEntity> {

	private Context context;

	public ShippingAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShippingEntity item = items.get(position);
		// A fresh row is inflated on every call and convertView is ignored, so visibility set for
		// an earlier entry never leaks into this one.
		View v = LayoutInflater.from(context).inflate(R.layout.shipping_item_goodstype_list, null);
		TextView left_txt = (TextView) v.findViewById(R.id.left_txt);
		TextView txt = (TextView) v.findViewById(R.id.txt);
		left_txt.setText(item.getTitle());
		// The two times are joined with a tilde, so 09:00 and 11:00 show as 09:00~11:00.
		txt.setText(item.getSetSendStarttime()+"~"+item.getSetSendEndtime());
		
		// GONE hides the title and frees its space, even though its text was set above.
		if(item.isTitleShow()){
			left_txt.setVisibility(View.VISIBLE);
		}else{
			left_txt.setVisibility(View.GONE);
		}
		return v;
	}
}
