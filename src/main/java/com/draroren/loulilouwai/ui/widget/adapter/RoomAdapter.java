/*
 * Shows RoomEntity items as single-text rows, recycled through ViewHolder lookups. A room whose
 * getIscheck flag is true gets the sanji color background and any other room gets erji.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.RoomEntity;
import com.draroren.loulilouwai.utils.ViewHolder;

public class RoomAdapter extends BaseListAdapter<RoomEntity> {
	private Context context;
	public RoomAdapter(Context context) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.updata_user_room_item, null);
		}
		
		TextView roomView = ViewHolder.get(convertView, R.id.uesr_room_item);
		// Both branches set the background, so a recycled row never shows the previous room's
		// selection state.
		if(items.get(position).getIscheck()) {
			roomView.setBackgroundResource(R.color.sanji);
		}else {
			roomView.setBackgroundResource(R.color.erji);
		}
		roomView.setText(items.get(position).getRoom_name());
		return convertView;
	}

}
