/*
 * Shows TypeEntity names as grid cells and highlights the selected one, with items taken from the
 * field inherited from BaseListAdapter. setSelectedArea stores the chosen name, and getView
 * compares each cell's name to it: a match is coloured blue and anything else grey.
 * setSelectedArea must be called before the first getView, since that comparison calls equals on
 * selectedArea.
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

public class CategoryGridAdapter extends BaseListAdapter {

	private Context context;
	
	/**
	 * Name of the chosen category, compared against each cell's name in getView.
	 */
	private String selectedArea;

	public CategoryGridAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		int count;
		count = items == null ? 0 : items.size();
		return count;
	}

	@Override
	public Object getItem(int position) {
		Object obj = null;
		obj = items == null ? null : (TypeEntity) items.get(position);
		return obj;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.hotel_area_text, null);
		}
		TextView mAreaTV = ViewHolder.findViewCached(convertView, R.id.tv_area);
		mAreaTV.setText(((TypeEntity) items.get(position)).getName());
		mAreaTV.setBackgroundResource(R.drawable.smart_normal);
		// Every cell is reset to the normal background and a height of 30 pixels, so a recycled
		// cell keeps no earlier styling.
		mAreaTV.setHeight(30);
		
		// A cell counts as selected when its name equals selectedArea. It also counts when
		// selectedArea is "全部分类" and the cell is named "全部", so that pairing turns the "全部" cell
		// blue.
		if (selectedArea.equals(((TypeEntity) items.get(position)).getName()) || ("全部分类".equals(selectedArea) 
				&& "全部".equals(((TypeEntity) items.get(position)).getName()))) {
			mAreaTV.setTextColor(context.getResources().getColor(R.color.city_item_blue));
		} else {
			mAreaTV.setTextColor(context.getResources().getColor(R.color.grey));
		}
		
		return convertView;
	}
	
	public void setSelectedArea(String selectedArea) {
		this.selectedArea = selectedArea;
	}
}
