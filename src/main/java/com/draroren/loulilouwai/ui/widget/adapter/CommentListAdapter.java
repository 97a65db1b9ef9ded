/*
 * Fills one row per comment from comment_list_item, reusing a recycled row when one is given. It
 * shows the commenter's real name, the comment text and the creation time of the item at that
 * position.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.CommentEntity;
import com.draroren.loulilouwai.utils.ViewHolder;

/**
 * Comments: author, text and time.
 */
public class CommentListAdapter extends BaseListAdapter<CommentEntity> {

	public CommentListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.comment_list_item, null);
		}
		// position indexes items directly, so it must lie within the list's size.
		CommentEntity item = items.get(position);
		TextView name = ViewHolder.get(convertView, R.id.comment_list_item_name);
		TextView comment = ViewHolder.get(convertView, R.id.comment_list_item_comment);
		TextView time = ViewHolder.get(convertView, R.id.comment_list_item_time);
		name.setText(item.getUserRealName());
		comment.setText(item.getComment());
		time.setText(item.getCreateTime());
		return convertView;
	}
}
