/*
 * Binds CommodityEntity items to commodity_list_item rows, inflating a row only when none is
 * offered for reuse and otherwise rebinding the recycled one, filling each view from the item at
 * the position.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.CommodityEntity;
import com.draroren.loulilouwai.utils.ViewHolder;

/**
 * Goods offered for exchange: picture, title, exchange and normal price, publisher, time and
 * status (0 closed, 1 not exchanged, 2 exchanged, -1 deleted).
 */
public class CommodityListAdapter extends BaseListAdapter<CommodityEntity> {

	public CommodityListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.commodity_list_item, null);
		}
		CommodityEntity item = items.get(position);
		ImageView image = ViewHolder.get(convertView, R.id.commodity_list_item_img);
		TextView title = ViewHolder.get(convertView, R.id.commodity_list_item_title);
		TextView price = ViewHolder.get(convertView, R.id.commodity_list_item_price);
		TextView normalPrice = ViewHolder.get(convertView, R.id.commodity_list_item_normal_price);
		TextView publisher = ViewHolder.get(convertView, R.id.commodity_list_item_publisher);
		TextView time = ViewHolder.get(convertView, R.id.commodity_list_item_time);
		TextView status = ViewHolder.get(convertView, R.id.commodity_list_item_status);
		loadImage(item.getImageUrl(), image);
		title.setText(item.getTitle());
		// Both prices are shown after fixed labels for the exchange and the normal price, with the
		// entity's value appended as is.
		price.setText("置换价：" + item.getExchangePrice());
		normalPrice.setText("原价：" + item.getNormalPrice());
		publisher.setText(item.getPublishName());
		time.setText(item.getCreateTime());
		// The status is compared as a string, and a null code or any value other than the four
		// known ones yields empty text, so a recycled row never keeps an earlier status; for
		// example "2" falls past the "0" and "1" checks and gives the exchanged label.
		String code = item.getStatus();
		status.setText("0".equals(code) ? "关闭" : "1".equals(code) ? "未置换" : "2".equals(code) ? "已置换"
				: "-1".equals(code) ? "删除" : "");
		return convertView;
	}
}
