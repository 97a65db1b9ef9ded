/*
 * Fills one row per carpool from carpooling_list_item, reusing a recycled row when one is given.
 * It shows the picture, publisher name, route, creation time and sign-up count of the item at that
 * position.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.CarpoolingEntity;
import com.draroren.loulilouwai.utils.ViewHolder;

/**
 * Carpools (all, joined or published): picture, publisher, route, time and the number
 * signed up.
 */
public class CarpoolingListAdapter extends BaseListAdapter<CarpoolingEntity> {

	public CarpoolingListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.carpooling_list_item, null);
		}
		CarpoolingEntity item = items.get(position);
		ImageView image = ViewHolder.get(convertView, R.id.carpooling_list_item_img);
		TextView name = ViewHolder.get(convertView, R.id.carpooling_list_item_name);
		TextView route = ViewHolder.get(convertView, R.id.carpooling_list_item_route);
		TextView time = ViewHolder.get(convertView, R.id.carpooling_list_item_time);
		TextView number = ViewHolder.get(convertView, R.id.carpooling_list_item_number);
		// The picture goes through the inherited loadImage with the item's image value and the
		// target view; the other fields are plain text.
		loadImage(item.getImage(), image);
		name.setText(item.getPublishName());
		// Start and destination are joined by an arrow, so "A" and "B" give "A → B". A null part
		// prints as "null".
		route.setText(item.getStartPlace() + " → " + item.getDestination());
		time.setText(item.getCreateTime());
		// The count sits inside fixed Chinese text, so 3 gives "已报名3人".
		number.setText("已报名" + item.getRegiNum() + "人");
		return convertView;
	}
}
