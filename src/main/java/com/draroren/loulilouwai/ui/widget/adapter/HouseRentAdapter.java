package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.HouseRentEntity;
import com.draroren.loulilouwai.utils.ViewHolder;

/**
 * Houses for rent, in the public list (with building, unit and room) and in the user's own list
 * (with review status and time). Codes are named as the detail screens name them.
 */
public class HouseRentAdapter extends BaseListAdapter<HouseRentEntity> {

	static final String[] DECORATE = {"", "毛坯", "简单装修", "中等装修", "精装修"};
	static final String[] STATUS = {"关闭", "审核中", "已通过"};
	private static final String[] PAY_TYPE = {"面议", "押一付三", "押一付半年", "半年付", "年付"};

	public HouseRentAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.house_list_item, null);
		}
		HouseRentEntity item = items.get(position);
		ImageView image = ViewHolder.get(convertView, R.id.house_list_item_img);
		TextView title = ViewHolder.get(convertView, R.id.house_list_item_title);
		TextView price = ViewHolder.get(convertView, R.id.house_list_item_price);
		TextView info = ViewHolder.get(convertView, R.id.house_list_item_info);
		TextView place = ViewHolder.get(convertView, R.id.house_list_item_place);
		loadImage(item.getImage(), image);
		title.setText(item.getTitle());
		price.setText(item.getRentPrice() + "元");
		info.setText(label(DECORATE, item.getDecorate()) + "  " + label(PAY_TYPE, item.getPayType()));
		place.setText(placeOrStatus(item.getBuildingName(), item.getUnitName(), item.getRoomName(),
				item.getStatus(), item.getCreateTime()));
		return convertView;
	}

	/** Building, unit and room where the list has them; review status and time otherwise. */
	static String placeOrStatus(String building, String unit, String room, String status, String time) {
		return building == null ? label(STATUS, status) + "  " + time : building + unit + room;
	}
}
