/*
 * Shows one row per room entry, with its village name, room name and a check icon chosen from the
 * entry's check flag. A row reuses convertView when one is given, but looks up its child views on
 * every call instead of caching them.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.MyVillageRoomEntity;

public class MyVillageRoomAdapter extends BaseListAdapter<MyVillageRoomEntity> {
	
	private Context context;
	
	public MyVillageRoomAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null item list counts as empty, so no rows are requested before data is set.
		return null == items ? 0 : items.size();
	}

	@Override
	public MyVillageRoomEntity getItem(int position) {
		return null == items ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if(convertView == null) {
			// A new row is inflated only when there is no view to recycle; the null parent leaves
			// layout params to the list.
			view = LayoutInflater.from(context).inflate(R.layout.house_related_to_me_list_item_layout, null);
		} else {
			view = convertView;
		}
		TextView villageNamView = (TextView) view.findViewById(R.id.house_related_to_me_list_item_layout_village_name);
		TextView houseInfo = (TextView) view.findViewById(R.id.house_related_to_me_list_item_layout_house_info);
		TextView check = (TextView) view.findViewById(R.id.house_related_to_me_list_item_layout_check);
		villageNamView.setText(items.get(position).getVillageName());
		houseInfo.setText(items.get(position).getName());
		// Only the exact string "1" shows the pressed check icon; any other value, null included,
		// shows the normal one.
		if ("1".equals(items.get(position).getCheck())) {
			check.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.check_press));
		} else {
			check.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.check_normal));
		}
		return view;
	}

}
