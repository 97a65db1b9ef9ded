/*
 * Binds each ADEntity in the inherited items list to a row inflated from ad_list_item, reusing the
 * recycled row when the list passes one. View lookups go through ViewHolder, and the picture goes
 * through the inherited loadImage.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.ADEntity;
import com.draroren.loulilouwai.utils.ViewHolder;

/**
 * Merchant ads of the skill square: picture, title, merchant, address and views.
 */
public class AdListAdapter extends BaseListAdapter<ADEntity> {

	public AdListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so the layout params on the XML root are not applied; the
			// list supplies its own.
			convertView = LayoutInflater.from(context).inflate(R.layout.ad_list_item, null);
		}
		ADEntity item = items.get(position);
		ImageView image = ViewHolder.get(convertView, R.id.ad_list_item_img);
		TextView title = ViewHolder.get(convertView, R.id.ad_list_item_title);
		TextView merchant = ViewHolder.get(convertView, R.id.ad_list_item_merchant);
		TextView address = ViewHolder.get(convertView, R.id.ad_list_item_address);
		TextView views = ViewHolder.get(convertView, R.id.ad_list_item_see);
		loadImage(item.getImage(), image);
		title.setText(item.getTitle());
		merchant.setText(item.getMerchantName());
		address.setText(item.getAddress());
		// The count follows the prefix directly, so 12 views shows 浏览12.
		views.setText("浏览" + item.getSeeNumber());
		return convertView;
	}
}
