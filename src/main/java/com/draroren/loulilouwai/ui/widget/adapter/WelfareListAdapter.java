package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.MineWelfareEntity;
import com.draroren.loulilouwai.utils.ViewHolder;

/**
 * The user's welfare items. The list screen stores the image in status, the title in content,
 * the price in amount, the total in time, the creation time in type and is_receive in icon.
 */
public class WelfareListAdapter extends BaseListAdapter<MineWelfareEntity> {

	public WelfareListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.welfare_list_item, null);
		}
		MineWelfareEntity item = items.get(position);
		ImageView image = ViewHolder.get(convertView, R.id.welfare_list_item_img);
		TextView title = ViewHolder.get(convertView, R.id.welfare_list_item_title);
		TextView price = ViewHolder.get(convertView, R.id.welfare_list_item_price);
		TextView total = ViewHolder.get(convertView, R.id.welfare_list_item_total);
		TextView time = ViewHolder.get(convertView, R.id.welfare_list_item_time);
		TextView received = ViewHolder.get(convertView, R.id.welfare_list_item_received);
		loadImage(item.getStatus(), image);
		title.setText(item.getContent());
		price.setText(item.getAmount() + "元");
		total.setText("共" + item.getTime() + "份");
		time.setText(item.getType());
		received.setText("1".equals(item.getIcon()) ? "已领取" : "未领取");
		return convertView;
	}
}
