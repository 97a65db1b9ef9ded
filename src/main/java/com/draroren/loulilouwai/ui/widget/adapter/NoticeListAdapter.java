/*
 * Binds NoticeEntity items to rows that show a title, summary, creation time and a read-status
 * marker. getView reuses a recycled row when given one, looks up its four text views and fills
 * them from the item at the given position.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.NoticeEntity;

public class NoticeListAdapter extends BaseListAdapter<NoticeEntity> {

	private Context context;

	public NoticeListAdapter(Context context) {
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
			view = LayoutInflater.from(context).inflate(R.layout.owners_of_small_speakers_item, null);
		
		// The holder lives only for this call and is not attached to the row, so the four lookups
		// by id run on every bind.
		NoticeViewHolder holder = new NoticeViewHolder();
		holder.title = (TextView) view.findViewById(R.id.owners_of_small_speakers_item_title);
		holder.summary = (TextView) view.findViewById(R.id.owners_of_small_speakers_item_summary);
		holder.time = (TextView) view.findViewById(R.id.owners_of_small_speakers_item_time);
		holder.readStatus = (TextView) view.findViewById(R.id.owners_of_small_speakers_item_read);
		
		holder.title.setText(items.get(position).getNoticeTitle());
		holder.summary.setText(items.get(position).getNoticeComment());
		holder.time.setText(items.get(position).getNoticeCreateTime());
		
//		0 未读
//		1 已读
		if("0".equals(items.get(position).getNoticeReadStatus())){
			// Only the exact string "0" shows the marker. Any other value, including null, hides
			// it with GONE, which also frees its space.
			holder.readStatus.setVisibility(View.VISIBLE);
		}else{
			holder.readStatus.setVisibility(View.GONE);
		}
		
		return view;
	}

	/**
	 * A plain field container used only inside getView.
	 */
	public class NoticeViewHolder {
		private TextView title, summary, time, readStatus;
	}
}
