/*
 * Renders each TypeEntity as a row from item_goodstype_list that shows the entity's name.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.TypeEntity;

public class GoodsTypeAdapter extends BaseListAdapter<TypeEntity> {

	private Context context;

	public GoodsTypeAdapter(Context context) {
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
		TypeEntity item = items.get(position);
		// A new row is inflated on every call and convertView is ignored, so nothing from an
		// earlier item carries over, at the cost of an inflation per bind.
		View v = LayoutInflater.from(context).inflate(R.layout.item_goodstype_list, null);
		TextView txt = (TextView) v.findViewById(R.id.txt);
		txt.setText(item.getName());
		return v;
	}
}
