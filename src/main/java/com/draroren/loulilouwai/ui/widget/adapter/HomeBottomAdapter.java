/*
 * Shows ViewFlowEntity items as image-only rows: each row inflates one item layout, finds its
 * image view and passes the entity's image URL to the base class's loadImage. A null items list
 * counts as empty for getCount and getItem.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.ViewFlowEntity;

public class HomeBottomAdapter extends BaseListAdapter<ViewFlowEntity> {
	private Context context;

	public HomeBottomAdapter(Context context) {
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

	/**
	 * Reuses the recycled row when one is given, but looks the image view up again on every call
	 * because no holder is kept.
	 */
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.pro_super_new_home_bottom_item_layout, null);
		}
		ImageView imgView = (ImageView) view
				.findViewById(R.id.pro_super_new_home_bottom_item_layout_img);
		loadImage(context, items.get(position).getImgUrl(), imgView);
		return view;
	}

}
