/*
 * Shows BuildingEntity items as single-text rows, recycled through ViewHolder lookups. An item
 * whose getIsckeck flag is true gets the yiji color background and any other item gets white.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.BuildingEntity;
import com.draroren.loulilouwai.utils.ViewHolder;

public class BuildingAdapter extends BaseListAdapter<BuildingEntity> {
	private Context context;
	public BuildingAdapter(Context context) {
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

		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.updata_user_ban_item, null);
		}
		
		TextView textView = ViewHolder.get(convertView, R.id.uesr_ban_item);
		// Both branches set a background, so a recycled row never keeps the highlight of the item
		// it showed before.
		if(items.get(position).getIsckeck()) {
			textView.setBackgroundResource(R.color.yiji);
		}else {
			textView.setBackgroundResource(R.color.white);
		}
		textView.setText(items.get(position).getBuilding_name());
		return convertView;
	}

}
