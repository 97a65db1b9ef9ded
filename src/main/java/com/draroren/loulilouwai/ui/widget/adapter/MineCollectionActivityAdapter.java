/*
 * Binds the user's collected activities into rows of image, title, activity status and
 * participation status. An empty status is shown as the deleted text; the in-progress and
 * signing-up statuses share the active badge and checked tab colour, and any other status gets the
 * ended style. Participation shows one of two badges or is hidden.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.MineCollectionActtivityEntity;
import com.draroren.loulilouwai.utils.StringUtils;

public class MineCollectionActivityAdapter extends
		BaseListAdapter<MineCollectionActtivityEntity> {
	private Context context;

	public MineCollectionActivityAdapter(Context context) {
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

	public View getView(int position, View convertView, ViewGroup parent) {

		// Only a null convertView is inflated; recycled rows rely on the branches below to reset
		// background, colour and visibility.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.mine_collection_activity_item_layout, null);
		}
		ImageView iv_img = (ImageView) convertView
				.findViewById(R.id.mine_collection_activity_item_layout_img);
		TextView tv_title = (TextView) convertView
				.findViewById(R.id.mine_collection_activity_item_layout_title);
		TextView tv_status = (TextView) convertView
				.findViewById(R.id.mine_collection_activity_item_layout_status);
		TextView tv_partake_status = (TextView) convertView
				.findViewById(R.id.mine_collection_activity_item_layout_partake_status);
		loadImage(context,items.get(position).getImage(), iv_img);
		tv_title.setText(items.get(position).getTitle());
		tv_status.setText(items.get(position).getStatus());
		// Replaces the text just set, so a null or empty status reads as deleted; the style
		// branches below still test the entity's status and so give it the ended style.
		if (StringUtils.isEmpty(items.get(position).getStatus())) {
			tv_status.setText("已删除");
		}
		// In-progress and signing-up are handled alike; the two branches set the same background
		// and colour.
		if ("进行中".equals(items.get(position).getStatus())) {
			tv_status.setBackgroundResource(R.drawable.baomingzhong);
			tv_status.setTextColor(context.getResources().getColor(
					R.color.tab_text_checked));
		} else if ("报名中".equals(items.get(position).getStatus())) {
			tv_status.setBackgroundResource(R.drawable.baomingzhong);
			tv_status.setTextColor(context.getResources().getColor(
					R.color.tab_text_checked));
		} else {
			tv_status.setBackgroundResource(R.drawable.yijieshu);
			tv_status.setTextColor(context.getResources().getColor(
					R.color.white));
		}
		tv_partake_status.setText(items.get(position).getPartakeStatus());
		// Any participation value other than the two badge texts hides the label, so a recycled
		// row loses a badge from an earlier item.
		if ("已报名".equals(items.get(position).getPartakeStatus())) {
			tv_partake_status.setVisibility(View.VISIBLE);
			tv_partake_status.setBackgroundResource(R.drawable.yibaoming);
		} else if ("已参与"
				.equals(items.get(position).getPartakeStatus())) {
			tv_partake_status.setVisibility(View.VISIBLE);
			tv_partake_status.setBackgroundResource(R.drawable.yicanyu);
		} else {
			tv_partake_status.setVisibility(View.GONE);
		}
		return convertView;

	}
}
