/*
 * Renders YiGongYiEntity entries as cards that show an image, a title, a status, a start time and
 * several counts from the entity's getters. The property count view is shown only when the
 * entity's property count is a number above zero. Rows are recycled, but their child views are
 * looked up again on every bind.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.YiGongYiEntity;

public class YiGongYiAdapter extends BaseListAdapter<YiGongYiEntity> {
	
	private Context context;
	
	public YiGongYiAdapter(Context context) {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.yigongyi_item_layout, null);
		}
		
		// Views are found with findViewById on each bind rather than cached, so every field below
		// is set again for a recycled card.
		ImageView image = (ImageView) convertView.findViewById(R.id.yigongyi_item_layout_img);
		TextView property_count = (TextView) convertView.findViewById(R.id.yigongyi_item_layout_property_count);
		TextView title = (TextView) convertView.findViewById(R.id.yigongyi_item_layout_title);
		TextView status = (TextView) convertView.findViewById(R.id.yigongyi_item_layout_status);
		TextView start_time = (TextView) convertView.findViewById(R.id.yigongyi_item_layout_time);
		TextView user_count = (TextView) convertView.findViewById(R.id.yigongyi_item_layout_user_count);
		TextView left_count = (TextView) convertView.findViewById(R.id.yigongyi_item_layout_left_count);
		TextView charge_count = (TextView) convertView.findViewById(R.id.yigongyi_item_layout_charge_count);
		TextView count = (TextView) convertView.findViewById(R.id.yigongyi_item_layout_count);
		
		// The image is requested through the inherited loadImage on each bind, replacing whatever
		// a recycled card showed.
		loadImage(context, items.get(position).getImg(), image);
		count.setText(items.get(position).getEnrolment());
		title.setText(items.get(position).getTitle());
		start_time.setText(items.get(position).getStartTime());
		user_count.setText(items.get(position).getUserCount());
		left_count.setText(items.get(position).getLeftCount());
		status.setText(items.get(position).getStatus());
		charge_count.setText(items.get(position).getChargeCount());
		// Double.valueOf turns the property count into a number: 2.5 shows the view, while 0 or
		// anything below hides it. Only visibility is set here and the view's text is not.
		if(Double.valueOf(items.get(position).getPropertyCount()) > 0) {
			property_count.setVisibility(View.VISIBLE);
		}else {
			property_count.setVisibility(View.GONE);
		}
		return convertView;
	}

}
