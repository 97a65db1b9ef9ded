/*
 * Supplies list rows for charity entries. Each row is reused or inflated, its text fields are
 * filled from the entity at that position, and its image is loaded through the base class's
 * loadImage. A property-count label is shown only when that count is positive. Row data comes from
 * the inherited items list.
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

/**
 * 公益的Adapter
 */
public class CharityItemAdapter  extends BaseListAdapter<YiGongYiEntity> {

	/**
	 * Kept so getView can inflate rows and load images with the same context given to the base
	 * adapter.
	 */
	private Context context;

	public CharityItemAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows show until items are set.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int i) {
		return items == null ? null : items.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		// Reuses the recycled row when one is passed in; only a null view causes a new inflation.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.home_activity_list_item_layout, null);
		}

		ImageView photoView = (ImageView) view.findViewById(R.id.yigongyi_item_layout_img);
		TextView propertyCountView = (TextView) view.findViewById(R.id.yigongyi_item_layout_property_count);
		TextView titleView = (TextView) view.findViewById(R.id.yigongyi_item_layout_title);
		TextView statusView = (TextView) view.findViewById(R.id.yigongyi_item_layout_status);
		TextView timeView = (TextView) view.findViewById(R.id.yigongyi_item_layout_time);
		TextView userCountView = (TextView) view.findViewById(R.id.yigongyi_item_layout_user_count);
		TextView leftCountView = (TextView) view.findViewById(R.id.yigongyi_item_layout_left_count);
		TextView chargeCountView = (TextView) view.findViewById(R.id.yigongyi_item_layout_charge_count);
		TextView enrolmentView = (TextView) view.findViewById(R.id.yigongyi_item_layout_count);
		
		loadImage(context, items.get(i).getImg(), photoView);
		enrolmentView.setText(items.get(i).getEnrolment());
		titleView.setText(items.get(i).getTitle());
		timeView.setText(items.get(i).getStartTime());
		userCountView.setText(items.get(i).getUserCount());
		leftCountView.setText(items.get(i).getLeftCount());
		statusView.setText(items.get(i).getStatus());
		chargeCountView.setText(items.get(i).getChargeCount());
		// getPropertyCount must be a parseable number string: "2.5" shows the label, while "0" or
		// "-1" hides it. GONE also removes the label's space from the row.
		if (Double.valueOf(items.get(i).getPropertyCount()) > 0) {
		    propertyCountView.setVisibility(View.VISIBLE);
        } else {
            propertyCountView.setVisibility(View.GONE);
        }
		
		return view;
	}

}
