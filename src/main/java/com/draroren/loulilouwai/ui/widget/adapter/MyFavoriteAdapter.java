/*
 * Fills a my_favorite_list_item row per favourite with image, title, summary and a price line,
 * taking each value from the entity field the list screen fills for it.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.MyFavoriteEntity;
import com.draroren.loulilouwai.utils.ViewHolder;

/**
 * The user's favourites. The list screen stores the image in time, the summary in url and the
 * price in image, so they are read from there.
 */
public class MyFavoriteAdapter extends BaseListAdapter<MyFavoriteEntity> {

	public MyFavoriteAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.my_favorite_list_item, null);
		}
		MyFavoriteEntity item = items.get(position);
		ImageView image = ViewHolder.get(convertView, R.id.my_favorite_list_item_img);
		TextView title = ViewHolder.get(convertView, R.id.my_favorite_list_item_title);
		TextView summary = ViewHolder.get(convertView, R.id.my_favorite_list_item_summary);
		TextView price = ViewHolder.get(convertView, R.id.my_favorite_list_item_price);
		// getTime is handed to loadImage as the picture address, not as a time.
		loadImage(item.getTime(), image);
		title.setText(item.getTitle());
		// getUrl is shown as plain summary text.
		summary.setText(item.getUrl());
		// The value gets a "价格：" label, so an image field of "99" shows as "价格：99".
		price.setText("价格：" + item.getImage());
		return convertView;
	}
}
