/*
 * Fills one row per collected home service from the collected-goods item layout, reusing a
 * recycled row when one is given. It shows the picture, title, summary and a labelled price, and
 * shows or hides the removed mark on every bind.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.CollectionShangmenEntity;
import com.draroren.loulilouwai.utils.ViewHolder;

/**
 * Collected home services, in the row of the collected goods: picture, title, summary, price,
 * and the removed mark for is_del "1".
 */
public class CollectionShangmenAdapter extends BaseListAdapter<CollectionShangmenEntity> {

	public CollectionShangmenAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.mine_collection_commodity_item, null);
		}
		CollectionShangmenEntity item = items.get(position);
		ImageView image = ViewHolder.get(convertView, R.id.collection_item_img);
		TextView title = ViewHolder.get(convertView, R.id.collection_item_title);
		TextView summary = ViewHolder.get(convertView, R.id.collection_itom_contion);
		TextView price = ViewHolder.get(convertView, R.id.collection_item_jiage);
		loadImage(item.getImage(), image);
		title.setText(item.getTitle());
		summary.setText(item.getSummary());
		// The price follows a fixed label prefix, and a null price prints as "null" after it.
		price.setText("价格：" + item.getPrice());
		// Visibility is set in both branches, so a recycled row never keeps the mark from an
		// earlier item. Only an is-del value of "1" shows the mark.
		ViewHolder.get(convertView, R.id.shangpin_delete).setVisibility("1".equals(item.getIsDel()) ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
