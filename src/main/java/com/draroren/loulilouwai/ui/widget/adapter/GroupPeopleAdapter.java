/*
 * Shows group members as avatar-only rows, loading each member's photo into a circular image view
 * through the base adapter's displayUserImageView.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.UserEntity;
import com.draroren.loulilouwai.ui.widget.CircelImageView;

public class GroupPeopleAdapter extends BaseListAdapter<UserEntity> {

	private Context context;

	public GroupPeopleAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int i) {
		return items != null ? items.get(i) : null;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		final UserEntity userEntity = items.get(i);

		// A new row is inflated on every call and the passed-in view is never reused, so nothing
		// from an earlier row carries over.
		View itemView = LayoutInflater.from(context).inflate(
				R.layout.group_people_list_item_layout, null);
		CircelImageView headerView = (CircelImageView) itemView
				.findViewById(R.id.group_people_list_item_layout_icon);

		displayUserImageView(context, userEntity.getUserPhoto(), headerView);

		return itemView;
	}

}
