/*
 * Binds GroupEntity items to rows with a logo image, a title and a member count. Each call to
 * getView inflates a new row, so the view passed in for reuse is never used.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.GroupEntity;

public class GroupListAdapter extends BaseListAdapter<GroupEntity> {

	private Context context;

	public GroupListAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return null != items ? items.size() : 0;
	}

	@Override
	public GroupEntity getItem(int position) {
		return null != items ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Reads items directly, so this relies on the list being non-null whenever getCount
		// reports rows.
		GroupEntity groupEntity = items.get(position);

		LayoutInflater inflaterP = LayoutInflater.from(context);
		View menuItemView = inflaterP.inflate(R.layout.my_join_circle_list_item_layout, null);

		ImageView imgView = (ImageView) menuItemView.findViewById(R.id.my_join_circle_list_item_layout_img);
		TextView titleView = (TextView) menuItemView.findViewById(R.id.my_join_circle_list_item_layout_title);
		TextView countView = (TextView) menuItemView.findViewById(R.id.my_join_circle_list_item_layout_count);

		// The logo is handed to the inherited loadImage together with the target view.
		loadImage(context, groupEntity.getLogo(), imgView);
		titleView.setText(groupEntity.getTitle());
		// The count is joined with "成员", e.g. a member count of 12 shows "12成员".
		countView.setText(groupEntity.getMemberCount()+"成员");

		return menuItemView;
	}
}
