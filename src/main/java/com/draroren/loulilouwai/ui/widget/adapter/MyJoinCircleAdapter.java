/*
 * List adapter for joined circle groups. It reads GroupEntity items from the inherited items list.
 * Each getView call inflates a new row and fills a logo image, the title, and the member count
 * followed by "成员".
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

/**
 * 我加入的圈子
 * 
 */
public class MyJoinCircleAdapter extends BaseListAdapter{

	private Context context;

	public MyJoinCircleAdapter(Context context) {
		super(context);
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	public GroupEntity getGroup(int position) {
		// Returns null when no list is set, but an out-of-range position still throws from
		// List.get.
		return items != null ? (GroupEntity) items.get(position) : null;
	}
	@Override
	public Object getItem(int position) {
		return getGroup(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This assumes items is set; with no list, getCount returns 0, so the list view does not
		// ask for rows.
		GroupEntity entity = (GroupEntity) items.get(position);
		
			// convertView is ignored, so every call inflates a fresh row and looks up its three
			// child views again.
			View housing = LayoutInflater.from(context).inflate(
					R.layout.my_join_circle_list_item_layout, null);

			ImageView img = (ImageView) housing
					.findViewById(R.id.my_join_circle_list_item_layout_img);
			TextView title = (TextView) housing
					.findViewById(R.id.my_join_circle_list_item_layout_title);
			TextView count = (TextView) housing
					.findViewById(R.id.my_join_circle_list_item_layout_count);

			// The image is loaded from getLogo and the title from getTitle.
			loadImage(entity.getLogo(), img);
			title.setText(entity.getTitle());
			// The member text is read from getMemberCount.
			count.setText(entity.getMemberCount()+"成员");
			
		return housing;
	}

	

}
