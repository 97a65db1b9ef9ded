package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.CmTimeLineEntity;

/**
 * OrderTrackingAdapter for timelines that mark the current step with state "1" at its index, as the
 * door order detail builds them.
 */
public class DoorOrderTrackingAdapter extends OrderTrackingAdapter {

	public DoorOrderTrackingAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		CmTimeLineEntity entry = (CmTimeLineEntity) items.get(position);
		if ("1".equals(entry.getState()) && String.valueOf(position).equals(entry.getIndex())) {
			view.findViewById(R.id.order_tracking_list_item_status).setBackgroundResource(R.drawable.now_status_ico);
		} else {
			view.findViewById(R.id.order_tracking_list_item_status).setBackgroundResource(R.drawable.shape_gray_bg);
		}
		return view;
	}
}
