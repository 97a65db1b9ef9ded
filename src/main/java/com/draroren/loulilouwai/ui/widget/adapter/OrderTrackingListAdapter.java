/*
 * Binds CmTimeLineEntity timeline steps to rows with a status icon, a line view, a name and a
 * time. On first inflation, the status view's own background is saved in that view's tag. Each
 * bind then tags the row with its position. It compares that position, as text, with the entity's
 * id to decide whether the row gets the current-step icon or the saved background.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.CmTimeLineEntity;

public class OrderTrackingListAdapter extends BaseListAdapter<CmTimeLineEntity> {

	private Context context;

	public OrderTrackingListAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return null == items ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return null == items ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		CmTimeLineEntity cmTimeLineEntity;

		if (items != null && items.size() > 0)
			cmTimeLineEntity = items.get(position);
		else
			cmTimeLineEntity = null;

		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.order_tracking_list_item, null);
			View inflatedStatusView = view.findViewById(R.id.order_tracking_list_item_status);
			// Saving the layout's background here lets the else branch restore it after a recycled
			// row was shown as the current step.
			inflatedStatusView.setTag(inflatedStatusView.getBackground());
		}
		// The tag is set on every call, so a recycled view carries the current position.
		view.setTag(position);

		ImageView statusView = (ImageView) view.findViewById(R.id.order_tracking_list_item_status);
		ImageView xianView = (ImageView) view.findViewById(R.id.order_tracking_list_item_xian);
		TextView nameView = (TextView) view.findViewById(R.id.order_tracking_list_item_name);
		TextView timeView = (TextView) view.findViewById(R.id.order_tracking_list_item_time);

		nameView.setText(cmTimeLineEntity.getName());
		timeView.setText(cmTimeLineEntity.getTime());

		// The row tag was just set to the position, so e.g. position 2 matches only an entity
		// whose id is "2", and only when its type is "1".
		if("1".equals(cmTimeLineEntity.getType()) && (""+view.getTag()).equals(cmTimeLineEntity.getId())){
			statusView.setBackgroundResource(R.drawable.now_status_ico);
			xianView.setVisibility(View.GONE);
		} else {
			// Reads the drawable saved at inflation from the status view's tag, not from the row's
			// tag.
			statusView.setBackgroundDrawable((Drawable) statusView.getTag());
		}
		
		// This runs after the branch above, so with two or more items the line ends up visible
		// even on the current-step row.
		if(items.size()>1){
			xianView.setVisibility(View.VISIBLE);
		}
		return view;
	}
}
