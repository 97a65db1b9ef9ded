/*
 * Shows one category name per row. getView inflates type_list_item only when the list offers no
 * view to reuse, then writes the name of the GoodsEntity at that position into the row's name
 * field.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.GoodsEntity;
import com.draroren.loulilouwai.utils.ViewHolder;

/**
 * Names of the goods categories in the type picker.
 */
public class TypeListAdapter extends BaseListAdapter<GoodsEntity> {

	public TypeListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// With a null parent, the layout_ attributes on the item layout's root are ignored, so
			// the row is sized by the list.
			convertView = LayoutInflater.from(context).inflate(R.layout.type_list_item, null);
		}
		TextView name = ViewHolder.get(convertView, R.id.type_list_item_name);
		// The position comes from the list, so it is within the adapter's count.
		name.setText(items.get(position).getName());
		return convertView;
	}
}
