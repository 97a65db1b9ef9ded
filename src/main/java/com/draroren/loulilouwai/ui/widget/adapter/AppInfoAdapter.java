/*
 * Backs a list of app rows: setItems hands in a raw list of AppInfoEntity objects, getCount and
 * getItem read it, and getView fills each row's icon and name from the entry at that position.
 * setItems only stores the reference, so the caller triggers the redraw.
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

public class AppInfoAdapter extends BaseAdapter {

	private Context context;
	
	/**
	 * Raw list of AppInfoEntity. It is null until setItems is called, and getCount then reports 0.
	 */
	private List items;

	public AppInfoAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		int count = 0;
		count = items == null ? 0 : items.size();
		return count;
	}

	@Override
	public Object getItem(int position) {
		Object obj = null;
		obj = items == null ? null : (AppInfoEntity) items.get(position);
		return obj;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView icon;
		TextView name;
		
		// A recycled row is reused as is. Only a null convertView inflates a new layout, which is
		// inflated with no parent attached.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.app_list_item_layout, null);
		}
		icon = ViewHolder.findViewCached(convertView, R.id.app_ico);
		name = ViewHolder.findViewCached(convertView, R.id.app_name);
		
		// The icon is set as the view's background, not as its image source.
		icon.setBackgroundDrawable(((AppInfoEntity)items.get(position)).getAppIcon());
		name.setText(((AppInfoEntity)items.get(position)).getAppName());
		
		return convertView;
	}
	
	public void setItems(List items) {
		this.items = items;
	}
}
