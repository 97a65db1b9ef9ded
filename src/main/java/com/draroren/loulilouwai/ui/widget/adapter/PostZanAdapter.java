/*
 * Lists the users who liked a post, each row showing a photo and a name. The photo is loaded
 * through the base class's displayUserImageView. A null items list counts as empty, and a recycled
 * row is reused when Android passes one in.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.PostZanEntity;
import com.draroren.loulilouwai.utils.StringUtils;

public class PostZanAdapter extends BaseListAdapter<PostZanEntity> {

	private Context context;

	public PostZanAdapter(Context context) {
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

	/**
	 * Both views are looked up again on each bind, since no holder is stored in the row's tag.
	 */
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.post_zan_list_item_layout, null);
		}
		ImageView userImg = (ImageView) view
				.findViewById(R.id.post_zan_list_item_layout_user_img);
		TextView userName = (TextView) view
				.findViewById(R.id.post_zan_list_item_layout_user_name);
		displayUserImageView(context, items.get(position).getUserPhoto(),
				userImg);
		// A null or empty user name is replaced by a fixed placeholder label, so no row shows a
		// blank name.
		userName.setText(StringUtils.isEmpty(items.get(position).getUserName()) ? "无昵称"
				: items.get(position).getUserName());
		return view;
	}
}
