/*
 * Lists type names and shows a mark beside the row whose name equals the text set through setText.
 * The check runs on each bind, so a change takes effect on the next redraw.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.TypeEntity;
import com.draroren.loulilouwai.utils.ViewHolder;

public class TypeAdapter extends BaseListAdapter<TypeEntity> {
	private Context context;
	/**
	 * While this is null, no name equals it and every mark stays hidden.
	 */
	private String selectedText;

	public TypeAdapter(Context context) {
		super(context);
		this.context = context;
	}

	public int getCount() {
		return items == null ? 0 : items.size();
	}

	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Unlike getItem, this has no null guard, so it needs setList to have been called.
	 */
	public TypeEntity getTypeItem(int position) {
		return items.get(position);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_type_list_item_layout, null);
		}

		TextView tv = ViewHolder.get(convertView, R.id.activity_type_item);
		TextView rightIcon = ViewHolder.get(convertView,
				R.id.activity_type_item_icon);
		tv.setText(items.get(position).getName());
		// Each name must be non-null, or this throws NullPointerException.
		if (items.get(position).getName().equals(selectedText)) {
			rightIcon.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE keeps the icon's space, so the layout is the same whether or not the row
			// is selected.
			rightIcon.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	/**
	 * Does not call notifyDataSetChanged, so visible rows update only when the caller notifies or
	 * the list redraws.
	 */
	public void setText(String selectedText) {
		this.selectedText = selectedText;
	}

}
