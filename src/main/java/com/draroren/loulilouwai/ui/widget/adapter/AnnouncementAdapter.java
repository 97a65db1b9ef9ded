/*
 * Lists owner announcements, each row with a title, a summary, a creation time and an unread
 * marker. The marker is shown only when the read status is "0".
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.AnnouncementEntity;

/**
 * 小喇叭业主公告列表
 */
public class AnnouncementAdapter extends BaseListAdapter<AnnouncementEntity> {
	private Context context;

	public AnnouncementAdapter(Context context) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.owners_of_small_speakers_item, null);
		}
		// A new holder is made and filled by findViewById on every call and is never stored as a
		// tag, so it only groups the lookups for this bind.
		AnnouncementHolder holder = new AnnouncementHolder();
		holder.titleView = (TextView) convertView.findViewById(R.id.owners_of_small_speakers_item_title);
		holder.summaryView = (TextView) convertView.findViewById(R.id.owners_of_small_speakers_item_summary);
		holder.timeView = (TextView) convertView.findViewById(R.id.owners_of_small_speakers_item_time);
		holder.readView = (TextView) convertView.findViewById(R.id.owners_of_small_speakers_item_read);
		holder.titleView.setText(items.get(position).getAnnouncementTitle());
		holder.summaryView.setText(items.get(position).getAnnouncementComment());
		holder.timeView.setText(items.get(position).getAnnouncementCreateTime());
		// The constant comes first, so a null status hides the marker without throwing; any value
		// other than "0" counts as read.
		if ("0".equals(items.get(position).getAnnouncementReadStatus())) // 未读
			holder.readView.setVisibility(View.VISIBLE);
		else
			holder.readView.setVisibility(View.GONE);

		return convertView;
	}

	/**
	 * The outer adapter can reach these private fields because it encloses this class.
	 */
	public class AnnouncementHolder {
		private TextView titleView; // 公告标题
		private TextView summaryView; // 摘要
		private TextView timeView; // 发布时间
		private TextView readView; // 标记未读
	}

}
