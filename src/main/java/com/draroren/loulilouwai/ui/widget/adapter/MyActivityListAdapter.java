/*
 * List adapter that draws one MineActtivityEntity per row into a reusable row layout. getView
 * fills an image and four text views from the row's entity and picks badge backgrounds by matching
 * text against fixed labels.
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

public class MyActivityListAdapter extends BaseListAdapter {
	private Context context;

	public MyActivityListAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows appear before data is set.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null while no list is set; otherwise the element is cast, so the list must hold
		// MineActtivityEntity objects.
		return items == null ? null : (MineActtivityEntity) items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when the list view offers no recycled view. A recycled row keeps
		// its earlier text, backgrounds and visibility, so every view below is set again on each
		// call.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.mine_activity_item_layout, null);
		}
		TextView packTime = (TextView) convertView.findViewById(R.id.mine_activity_item_layout_pack_time);
		ImageView img = (ImageView) convertView.findViewById(R.id.mine_activity_item_layout_img);
		TextView title = (TextView) convertView.findViewById(R.id.mine_activity_item_layout_title);
		TextView status = (TextView) convertView.findViewById(R.id.mine_activity_item_layout_status);
		TextView partakeStatus = (TextView) convertView.findViewById(R.id.mine_activity_item_layout_partake_status);

		loadImage(((MineActtivityEntity) items.get(position)).getStartTime(), img);
		title.setText(((MineActtivityEntity) items.get(position)).getActivityName());
		packTime.setText(((MineActtivityEntity) items.get(position)).getEndTime());
		status.setText(((MineActtivityEntity) items.get(position)).getAddress());

		// The badge follows the same value shown as status text. An exact match of the fixed label
		// gives the highlighted background and checked text color; any other value, including
		// null, gives the other background with white text.
		if ("进行中".equals(((MineActtivityEntity) items.get(position)).getAddress())) {
			status.setBackgroundResource(R.drawable.baomingzhong);
			status.setTextColor(context.getResources().getColor(
					R.color.bottom_text_checked_color));
		} else {
			status.setBackgroundResource(R.drawable.yijieshu);
			status.setTextColor(context.getResources().getColor(R.color.white));
		}
		partakeStatus.setText(((MineActtivityEntity) items.get(position)).getCoverImage());

		// Each of two fixed labels shows the badge with its own background. Any other value, null
		// included, hides it with GONE so it takes no space, which must be set here because rows
		// are recycled.
		if ("已报名".equals(((MineActtivityEntity) items.get(position)).getCoverImage())) {
			partakeStatus.setVisibility(View.VISIBLE);
			partakeStatus.setBackgroundResource(R.drawable.yibaoming);

		} else if ("已参与".equals(((MineActtivityEntity) items.get(position)).getCoverImage())) {
			partakeStatus.setVisibility(View.VISIBLE);
			partakeStatus.setBackgroundResource(R.drawable.yicanyu);

		} else {
			partakeStatus.setVisibility(View.GONE);
		}
		return convertView;
	}
 
}
