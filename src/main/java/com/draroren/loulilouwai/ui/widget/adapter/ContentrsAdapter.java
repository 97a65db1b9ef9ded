/*
 * Binds MineContentrsContentEntity items to contentrs_list_item rows, reusing a recycled row when
 * given and filling type, summary, time and a status text taken from STATUS.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.MineContentrsContentEntity;
import com.draroren.loulilouwai.utils.ViewHolder;

/**
 * The user's complaints: type, summary, time and status (0 open, 1 in hand, 2 handled,
 * 3 commented, as in the screen's status filter).
 */
public class ContentrsAdapter extends BaseListAdapter<MineContentrsContentEntity> {

	/**
	 * Status texts in code order at positions 0 to 3; label receives this array with the item's
	 * status string, and what shows for other codes is decided there.
	 */
	private static final String[] STATUS = {"未处理", "处理中", "已处理", "已评论"};

	public ContentrsAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.contentrs_list_item, null);
		}
		MineContentrsContentEntity item = items.get(position);
		TextView type = ViewHolder.get(convertView, R.id.contentrs_list_item_type);
		TextView summary = ViewHolder.get(convertView, R.id.contentrs_list_item_summary);
		TextView time = ViewHolder.get(convertView, R.id.contentrs_list_item_time);
		TextView status = ViewHolder.get(convertView, R.id.contentrs_list_item_status);
		type.setText(item.getTypeName());
		summary.setText(item.getSummary());
		time.setText(item.getCreateTime());
		// The text is set on every bind, replacing whatever a recycled row showed.
		status.setText(label(STATUS, item.getStatus()));
		return convertView;
	}
}
