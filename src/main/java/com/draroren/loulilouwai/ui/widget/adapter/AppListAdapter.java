/*
 * Shows app entries as an icon and a name, taken from a list given through setAppList. It extends
 * BaseAdapter directly, so it has none of BaseListAdapter's image-loading or setList helpers.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.AppInfoEntity;
import com.draroren.loulilouwai.utils.ViewHolder;

import java.util.List;

/**
 * 应用列表适配器
 *
 */
public class AppListAdapter extends BaseAdapter {
	private Context context;
	private List<AppInfoEntity> apps;

	public AppListAdapter(Context context) {
		super();
		this.context = context;
	}

	public int getCount() {
		return apps == null ? 0 : apps.size();
	}

	public Object getItem(int position) {
		return apps == null ? null : apps.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.app_list_item_layout, null);

		}

		ImageView ico = ViewHolder.get(convertView, R.id.app_ico);
		TextView name = ViewHolder.get(convertView, R.id.app_name);

		// The icon is a Drawable held by the entity and is set as the view's background, not
		// loaded from a URL.
		ico.setBackgroundDrawable(apps.get(position).getAppIcon());
		name.setText(apps.get(position).getAppName());

		return convertView;
	}

	/**
	 * Only stores the reference and does not call notifyDataSetChanged, so a list already on
	 * screen redraws only when the caller notifies.
	 */
	public void setAppList(List<AppInfoEntity> apps) {
		this.apps = apps;
	}
}
