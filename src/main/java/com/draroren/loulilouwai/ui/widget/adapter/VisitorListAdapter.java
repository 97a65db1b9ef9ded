package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.MineVisitorEntity;
import com.draroren.loulilouwai.utils.ViewHolder;

/**
 * The user's visitors. The list screen stores the visitor name in address, the tel in time, the
 * status in phone (1 not arrived, 2 arrived, 3 left) and the visit time in remark.
 */
public class VisitorListAdapter extends BaseListAdapter<MineVisitorEntity> {

	public VisitorListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.visitor_list_item, null);
		}
		MineVisitorEntity item = items.get(position);
		TextView name = ViewHolder.get(convertView, R.id.visitor_list_item_name);
		TextView tel = ViewHolder.get(convertView, R.id.visitor_list_item_tel);
		TextView time = ViewHolder.get(convertView, R.id.visitor_list_item_time);
		TextView status = ViewHolder.get(convertView, R.id.visitor_list_item_status);
		name.setText(item.getAddress());
		tel.setText(item.getTime());
		time.setText(item.getRemark());
		String code = item.getPhone();
		status.setText("1".equals(code) ? "未到场" : "2".equals(code) ? "已到场" : "3".equals(code) ? "已离场" : "");
		return convertView;
	}
}
