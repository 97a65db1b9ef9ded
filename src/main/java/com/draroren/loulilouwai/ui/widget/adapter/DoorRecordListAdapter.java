/*
 * Binds DoorEntity records to timeline rows that show the time, a fixed "打开" label and the door
 * name. The entity's isFirst flag chooses between two looks. The first entry hides the top view
 * and uses a yellow marker with black text. Every other entry shows the top view with a gray
 * marker and gray text. A recycled row view is reused when one is passed in.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.DoorEntity;

public class DoorRecordListAdapter extends BaseListAdapter<DoorEntity> {

	private Context context;

	public DoorRecordListAdapter(Context context) {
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
		if (view == null)
			view = LayoutInflater.from(context).inflate(R.layout.open_record_list_item_layout, null);

		// Views are found by id on every bind, since nothing is cached on the row.
		TextView timeView = (TextView) view.findViewById(R.id.open_record_list_item_layout_time);
		TextView openView = (TextView) view.findViewById(R.id.open_record_list_item_layout_open);
		TextView nameView = (TextView) view.findViewById(R.id.open_record_list_item_layout_name);

		TextView topView = (TextView) view.findViewById(R.id.open_record_list_item_layout_top);
		TextView circleView = (TextView) view.findViewById(R.id.open_record_list_item_layout_circle);

		DoorEntity doorEntity = items.get(position);

		timeView.setText(doorEntity.getDoorTime());
		openView.setText("打开");
		nameView.setText(doorEntity.getDoorName());

		// Both branches set the top view's visibility, the marker background and all three text
		// colours, so a recycled row that last showed a first entry is fully reset.
		if (doorEntity.isFirst()) {
			topView.setVisibility(View.INVISIBLE);
			circleView.setBackgroundResource(R.drawable.shape_yellow_bg);

			timeView.setTextColor(context.getResources().getColor(R.color.black_txt));
			openView.setTextColor(context.getResources().getColor(R.color.black_txt));
			nameView.setTextColor(context.getResources().getColor(R.color.black_txt));
		} else {
			topView.setVisibility(View.VISIBLE);
			circleView.setBackgroundResource(R.drawable.shape_gray_bg);

			timeView.setTextColor(context.getResources().getColor(R.color.gray_txt));
			openView.setTextColor(context.getResources().getColor(R.color.gray_txt));
			nameView.setTextColor(context.getResources().getColor(R.color.gray_txt));
		}

		return view;
	}
}
