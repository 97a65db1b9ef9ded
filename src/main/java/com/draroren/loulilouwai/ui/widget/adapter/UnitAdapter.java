/*
 * Shows UnitEntity items as single-text rows, recycled through ViewHolder lookups. A unit whose
 * getIscheck flag is true gets the erji color background and any other unit gets yiji.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.UnitEntity;
import com.draroren.loulilouwai.utils.ViewHolder;

public class UnitAdapter extends BaseListAdapter<UnitEntity> {
	private Context context;
	public UnitAdapter(Context context) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.updata_user_cell_item, null);
		}
		
		TextView textView = ViewHolder.get(convertView, R.id.uesr_cell_item);
		// Both branches set the background, so a reused row cannot keep another unit's checked
		// color.
		if(items.get(position).getIscheck()) {
			textView.setBackgroundResource(R.color.erji);
		}else {
			textView.setBackgroundResource(R.color.yiji);
		}
		textView.setText(items.get(position).getUnit_name());
		return convertView;
	}

}
