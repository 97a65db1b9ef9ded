/*
 * Fills one join_carpooling_list_item row per carpool member from the adapter's items list,
 * reusing the recycled row when the list passes one in.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.JoinCarpoolingEntity;
import com.draroren.loulilouwai.utils.ViewHolder;

/**
 * People who joined a carpool: name, tel and their building, unit and room.
 */
public class JoinCarpoolingAdapter extends BaseListAdapter<JoinCarpoolingEntity> {

	public JoinCarpoolingAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.join_carpooling_list_item, null);
		}
		// position indexes items directly, so it must fall within the list the adapter currently
		// holds.
		JoinCarpoolingEntity item = items.get(position);
		TextView name = ViewHolder.get(convertView, R.id.join_carpooling_list_item_name);
		TextView tel = ViewHolder.get(convertView, R.id.join_carpooling_list_item_tel);
		TextView room = ViewHolder.get(convertView, R.id.join_carpooling_list_item_room);
		name.setText(item.getUserRealName());
		tel.setText(item.getUserTel());
		// The three parts are joined with no separator, so "3栋", "2单元" and "101" show as
		// "3栋2单元101"; a null part appears as the text "null".
		room.setText(item.getBuildingName() + item.getUnitName() + item.getRoomName());
		return convertView;
	}
}
