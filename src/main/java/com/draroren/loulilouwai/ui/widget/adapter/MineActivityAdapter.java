/*
 * Binds MineActtivityEntity items into mine_activity_item_layout rows: image, title, sign-up text,
 * activity status and the user's participation status. The status label takes one of two
 * background and colour styles depending on whether the status equals the in-progress text. The
 * participation label is shown with one of two badges or hidden.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.MineActtivityEntity;

public class MineActivityAdapter extends BaseListAdapter<MineActtivityEntity> {
	private Context context;

	public MineActivityAdapter(Context context) {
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
		// Only a null convertView is inflated; recycled rows are rebound in place, so each branch
		// below sets style and visibility explicitly.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.mine_activity_item_layout, null);
		}
		TextView tv_pack_time1 = (TextView) convertView
				.findViewById(R.id.mine_activity_item_layout_pack_time);
		ImageView iv_img = (ImageView) convertView
				.findViewById(R.id.mine_activity_item_layout_img);
		TextView tv_title = (TextView) convertView
				.findViewById(R.id.mine_activity_item_layout_title);
		TextView tv_status = (TextView) convertView
				.findViewById(R.id.mine_activity_item_layout_status);
		TextView tv_partake_status = (TextView) convertView
				.findViewById(R.id.mine_activity_item_layout_partake_status);
		loadImage(context,items.get(position).getImage(), iv_img);
		tv_title.setText(items.get(position).getTitle());
		tv_pack_time1.setText(items.get(position).getSignUpTitle() );
		tv_status.setText(items.get(position).getStatus());
		// Exact match against the status text; any other value, including null, gets the ended
		// background with white text.
		if("进行中".equals(items.get(position).getStatus())){
			tv_status.setBackgroundResource(R.drawable.baomingzhong);
			tv_status.setTextColor(context.getResources().getColor(R.color.bottom_text_checked_color));
		}else{
			tv_status.setBackgroundResource(R.drawable.yijieshu);
			tv_status.setTextColor(context.getResources().getColor(R.color.white));
		}
		tv_partake_status.setText(items.get(position).getPartakeStatus());
		// Rows with neither participation text are set to GONE, which matters because a recycled
		// view may still be VISIBLE from an earlier row.
		if("已报名".equals(items.get(position).getPartakeStatus())){
			tv_partake_status.setVisibility(View.VISIBLE);
			tv_partake_status.setBackgroundResource(R.drawable.yibaoming);
		}else if("已参与".equals(items.get(position).getPartakeStatus())){
			tv_partake_status.setVisibility(View.VISIBLE);
			tv_partake_status.setBackgroundResource(R.drawable.yicanyu);
		}else{
			tv_partake_status.setVisibility(View.GONE);
		}
		return convertView;
	}

}
