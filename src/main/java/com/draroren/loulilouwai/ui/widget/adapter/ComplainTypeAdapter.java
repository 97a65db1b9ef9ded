/*
 * Binds ComplainTypeEntity items to one text view per cell, reusing a recycled cell when one is
 * given and restyling it from the item's selected flag on every bind.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.ComplainTypeEntity;
import com.draroren.loulilouwai.utils.ViewHolder;

/**
 * Complaint type grid; the type whose selected flag is "1" is highlighted.
 */
public class ComplainTypeAdapter extends BaseListAdapter<ComplainTypeEntity> {

	public ComplainTypeAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.repair_type_list_item, null);
		}
		ComplainTypeEntity item = items.get(position);
		TextView name = ViewHolder.get(convertView, R.id.complaintsitem_list_txt);
		name.setText(item.getName());
		// Only the exact string "1" counts as selected, so null or any other value uses the
		// unselected look; colour and background are both set on each branch, so a reused cell
		// drops an earlier highlight.
		boolean selected = "1".equals(item.getSelected());
		name.setTextColor(context.getResources().getColor(selected ? R.color.tab_text_checked : R.color.black_txt));
		name.setBackgroundResource(selected ? R.drawable.yellow_white_content_bg : R.drawable.white_content_bg);
		return convertView;
	}
}
