/*
 * Binds each notice entity to a row of three texts: the sender's nickname, the creation time and
 * the title.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.LQNoticeEntity;

public class LQNoticeAdapter extends BaseListAdapter<LQNoticeEntity> {
	private Context context;

	public LQNoticeAdapter(Context context) {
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
		// The row id is the position itself.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LQNoticeEntity entity = items.get(position);
		// A recycled row is reused and only inflated when none is given.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.lq_notice_list_item_layout, null);
		}
		// A new holder is still built on every call, the views are looked up again and the tag is
		// replaced, so the tag never carries a holder across calls.
		NoticeViewHolder holder = new NoticeViewHolder();
		holder.nameView = (TextView) convertView.findViewById(R.id.lq_notice_list_item_layout_name);
		holder.createTimeView = (TextView) convertView.findViewById(R.id.lq_notice_list_item_layout_create_time);
		holder.titleView = (TextView) convertView.findViewById(R.id.lq_notice_list_item_layout_title);
		convertView.setTag(holder);

		holder.nameView.setText(entity.getNickname());
		holder.createTimeView.setText(entity.getCreateTime());
		holder.titleView.setText(entity.getTitle());
		return convertView;
	}

	private static class NoticeViewHolder {
		private TextView nameView;// 名字
		private TextView createTimeView;// 发送时间
		private TextView titleView;// 标题
	}

}
