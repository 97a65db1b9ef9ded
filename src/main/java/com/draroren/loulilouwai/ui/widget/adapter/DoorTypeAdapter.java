/*
 * Fills a grid of TypeEntity cells from door_type_grid_item, loading each icon through loadImage
 * and setting the name, and reusing a recycled cell when one is given.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.TypeEntity;
import com.draroren.loulilouwai.utils.ViewHolder;

/**
 * Grid of service types, each with its icon and name.
 */
public class DoorTypeAdapter extends BaseListAdapter<TypeEntity> {

	public DoorTypeAdapter(Context context) {
		super(context);
	}

	/**
	 * Returns the entity at a grid position straight from items, with no range check of its own.
	 */
	public TypeEntity getTypeEntity(int position) {
		return items.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.door_type_grid_item, null);
		}
		TypeEntity item = items.get(position);
		ImageView image = ViewHolder.get(convertView, R.id.door_type_grid_item_img);
		TextView name = ViewHolder.get(convertView, R.id.door_type_grid_item_name);
		loadImage(item.getImage(), image);
		name.setText(item.getName());
		return convertView;
	}
}
